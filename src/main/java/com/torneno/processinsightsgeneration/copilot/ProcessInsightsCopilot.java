package com.torneno.processinsightsgeneration.copilot;

import com.torneno.generation.copilot.GenerationCopilot;

/**
 * This interface defines the methods that a Process Insights Copilot should implement.
 */
public interface ProcessInsightsCopilot {

    /**
     * The only member; implementors supply the GenerationCopilot instance to use.
     */
    GenerationCopilot getGenerationCopilot();
}
