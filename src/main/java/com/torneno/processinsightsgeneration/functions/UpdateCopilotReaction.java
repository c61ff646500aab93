/*
 * Expression reaction that saves a copilot config override built from five positional arguments
 * (system prompt, temperature, copilot id, model name, max tokens). It returns TRUE once the
 * service has saved the config.
 */
package com.torneno.processinsightsgeneration.functions;

import com.appian.copilot.registry.tunable.CopilotConfigDto;
import com.appian.copilot.registry.tunable.service.CopilotConfigService;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class UpdateCopilotReaction implements ReactionFunction {
    private final transient CopilotConfigService copilotConfigService;

    public UpdateCopilotReaction(CopilotConfigService copilotConfigService) {
        this.copilotConfigService = copilotConfigService;
    }

    @Override
    public String getKey() {
        return "phq_copilotConfig_updateCopilot";
    }

    @Override
    public Value activate(Value[] args) {
        // These casts run before the try, so an argument of the wrong type throws an unwrapped
        // ClassCastException.
        String systemPrompt = (String) args[0].getValue();
        Double temperature = (Double) args[1].getValue();
        String copilotId = (String) args[2].getValue();
        String modelName = (String) args[3].getValue();
        Integer maxTokens = (Integer) args[4].getValue();
        try {
            // Temperature is narrowed from double to float. A null temperature fails in
            // floatValue() inside the try and is rethrown wrapped, with the message below.
            CopilotConfigDto draftCopilot = new CopilotConfigDto(
                    systemPrompt,
                    temperature.floatValue(),
                    copilotId,
                    modelName,
                    maxTokens
            );
            this.copilotConfigService.saveCopilotConfig(draftCopilot);
        } catch (Exception e) {
            throw new RuntimeException("Failed to update copilot config overrides", e);
        }

        return Value.TRUE;
    }
}
