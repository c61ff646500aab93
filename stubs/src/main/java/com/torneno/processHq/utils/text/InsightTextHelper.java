// Stands in for the platform's insight text helper (only its type is used here).
package com.torneno.processHq.utils.text;

public class InsightTextHelper {
}
