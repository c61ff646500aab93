// Stands in for the platform's process mining helper (only its type is used here).
package com.torneno.processHq.copilot;

public class ProcessMiningHelper {
}
