/*
 * Expression reaction that deletes the stored override config for one copilot id, read as a String
 * from the first argument, and returns the service's boolean result as TRUE or FALSE.
 */
package com.torneno.processinsightsgeneration.functions;

import com.appian.copilot.registry.tunable.service.CopilotConfigService;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ReactionFunction;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class DeleteCopilotReaction implements ReactionFunction {
    private final transient CopilotConfigService copilotConfigService;

    public DeleteCopilotReaction(CopilotConfigService copilotConfigService) {
        this.copilotConfigService = copilotConfigService;
    }

    @Override
    public String getKey() {
        return "phq_copilotConfig_resetCopilot";
    }

    @Override
    public Value activate(Value[] args) {
        // The cast runs outside the try, so a non-String argument throws an unwrapped
        // ClassCastException.
        String copilotId = (String) args[0].getValue();
        boolean isReset;
        try {
            isReset = this.copilotConfigService.deleteCopilotConfig(copilotId);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return isReset ? Value.TRUE : Value.FALSE;
    }
}
