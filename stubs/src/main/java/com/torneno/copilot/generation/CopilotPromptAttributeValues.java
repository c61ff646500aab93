// Stands in for the platform's attribute of a copilot prompt: its name and its values.
package com.torneno.copilot.generation;

import java.util.List;

public record CopilotPromptAttributeValues(String name, List<String> attributeValues) {
}
