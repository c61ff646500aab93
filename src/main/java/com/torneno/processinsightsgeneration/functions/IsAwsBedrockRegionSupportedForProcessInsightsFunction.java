/*
 * Expression function that reports whether the current Bedrock region, taken from
 * RegionConfiguration, appears in that configuration's list of supported regions; its arguments
 * are ignored.
 */
package com.torneno.processinsightsgeneration.functions;

import com.appian.copilot.consumer.configuration.RegionConfiguration;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressFBWarnings("EI_EXPOSE_REP2")
public class IsAwsBedrockRegionSupportedForProcessInsightsFunction extends Function {
    public static final Id FN_ID = new Id(Domain.SYS, "isAwsBedrockRegionSupportedForProcessInsights");
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = LoggerFactory.getLogger(
            IsAwsBedrockRegionSupportedForProcessInsightsFunction.class);
    private static final String ERROR_MESSAGE =
            "Unable to determine if current bedrock region supports Process Insights AI features";
    private final transient RegionConfiguration regionConfiguration;

    public IsAwsBedrockRegionSupportedForProcessInsightsFunction(RegionConfiguration regionConfiguration) {
        this.regionConfiguration = regionConfiguration;
    }

    @Override
    public Value eval(
            final EvalPath evalPath, final Value[] value, AppianScriptContext context)
            throws ScriptException {
        try {
            // Membership uses List.contains, so a region string must match exactly; one differing
            // only in case counts as unsupported.
            boolean isSupported = getSupportedBedrockRegions().contains(getCurrentBedrockRegion());
            return isSupported ? Value.TRUE : Value.FALSE;
        } catch (Exception e) {
            LOG.error(ERROR_MESSAGE, e);
            return Value.FALSE;
        }
    }

    /**
     * Package-private, unlike the supported-regions lookup, so code in the same package can call
     * or override it.
     */
    String getCurrentBedrockRegion() {
        return regionConfiguration.getCurrentBedrockRegion();
    }

    private List<String> getSupportedBedrockRegions() {
        return regionConfiguration.getSupportedBedrockRegions();
    }
}
