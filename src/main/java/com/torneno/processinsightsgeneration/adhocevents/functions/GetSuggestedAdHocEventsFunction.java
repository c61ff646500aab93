/*
 * Exposes a script function that takes a required, non-null list of activity names and runs them
 * through the injected generation pipeline. The names are wrapped in request data by the request
 * action's factory before the pipeline executes. When the pipeline reports COMPLETED, the result
 * content is read as a set of strings and returned as a list of strings. Any other status, or any
 * exception while building or running the request, is logged, and the function returns an empty
 * string value instead.
 */
package com.torneno.processinsightsgeneration.adhocevents.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.KeywordedFunctionHelper;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.generation.data.PipelineData;
import com.torneno.generation.data.ResultPipelineData;
import com.torneno.generation.pipeline.GenerationPipeline;
import com.torneno.generation.pipeline.PipelineStatus;
import com.torneno.processinsightsgeneration.adhocevents.actions.SuggestedAdHocEventsRequestPipelineAction;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Function used to generate suggested Ad Hoc Events.
 */
public class GetSuggestedAdHocEventsFunction extends Function {

    private static final Logger LOG = LoggerFactory.getLogger(SuggestedAdHocEventsRequestPipelineAction.class);

    private static final long serialVersionUID = 1L;

    static final String FN_NAME = "phq_getSuggestedAdHocEvents";

    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    /**
     * Parameter of this function
     */
    static final String PARAM_ACTIVITY_NAMES = "activityNames";

    private final transient KeywordedFunctionHelper keywordHelper;

    private final transient GenerationPipeline<PipelineData<String[], Void>> generationPipeline;

    public GetSuggestedAdHocEventsFunction(GenerationPipeline<PipelineData<String[], Void>> generationPipeline) {
        this.generationPipeline = generationPipeline;
        // Declares activityNames as the only keyword parameter, required and non-null.
        // toKeywordedMap in eval depends on this declaration.
        keywordHelper = KeywordedFunctionHelper.builder()
                .requiredNotNull(PARAM_ACTIVITY_NAMES)
                .build(this);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        KeywordedFunctionHelper.KeywordedParamMap params = keywordHelper.toKeywordedMap(value);
        String[] activityNames = params.getListOfStringCastStorage(PARAM_ACTIVITY_NAMES, context.getSession());

        try {
            PipelineData<String[], Void> requestData = SuggestedAdHocEventsRequestPipelineAction.createRequestPipelineData(activityNames);
            ResultPipelineData<?, ?> responseData = generationPipeline.execute(requestData);
            // Only COMPLETED counts as success. If the content is not a Set, the cast throws
            // ClassCastException, which the catch below logs.
            if (responseData.getPipelineStatus() == PipelineStatus.COMPLETED) {
                Set<String> adHocEventSuggestions = (Set<String>) responseData.getContent();
                // A set such as {"Shipped", "Cancelled"} becomes a two-element list, ordered by
                // the set's iteration order.
                return Type.LIST_OF_STRING.valueOf(adHocEventSuggestions.toArray(String[]::new));
            } else
                LOG.error("The generation of Ad Hoc Events suggestions is not finished with the status {} and the result: {}",
                        responseData.getPipelineStatus(), responseData.getContent());
        } catch (Exception e) {
            LOG.error("Failed to generate Ad Hoc Events suggestions", e);
        }
        // Failure returns a STRING value, not an empty list, so callers must handle both result
        // types.
        return Type.STRING.valueOf("");
    }

}
