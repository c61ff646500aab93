package com.torneno.processinsightsgeneration.views.util;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.processinsightsgeneration.service.MiningSuggestionException;
import com.torneno.processinsightsgeneration.util.ProcessInsightsGenerationJsonUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * This class handles JSON responses from LLM Inference
 */
public class AiSuggestedViewsParsingHelper {
  private static final Logger LOG = LoggerFactory.getLogger(AiSuggestedViewsParsingHelper.class);
  /**
   * Recorded with a count of dropped views per response. The key below is recorded once per
   * rejected response.
   */
  static final String INVALID_SUGGESTION_PRODUCT_METRIC_KEY = "processhq.processInsights.view.generateAISuggestions.invalidSuggestion";
  static final String INVALID_RESPONSE_PRODUCT_METRIC_KEY = "processhq.processInsights.view.generateAISuggestions.invalidResponse";

  /**
   * Record used for deserializing JSON response from LLM Inference.
   */
  public record GeneratedView(
      String title,
      String reasoning,
      List<String> endActivities,
      List<String> activitiesToExclude,
      List<AttributeFilter> attributes) {}

  /**
   * Deserializes the JSON into a List of GeneratedViews and runs validations on it.
   */
  public List<GeneratedView> validateJsonAndConvertToGeneratedViews(String originalJson, Set<String> validActivities,
      Map<String, Set<String>> validAttributes, boolean shouldRecordProductMetrics) throws MiningSuggestionException {
    // The validated JSON is parsed again, so the returned views are exactly the ones that passed.
    String validatedJson = validateJson(originalJson, validActivities, validAttributes, shouldRecordProductMetrics);
    return convertJsonToListOfGeneratedViews(validatedJson);
  }

  /**
   * This is the main method of this class.
   * This method filters out the invalid generated views and serializes the remaining ones back to JSON.
   * Note: this method assumes the entire JSON is wrong if the response cannot be deserialized into a list of
   * generated views. It will throw an exception in that case.
   */
  public String validateJson(String originalJson, Set<String> validActivities, Map<String, Set<String>> validAttributes,
      boolean shouldRecordProductMetrics) throws MiningSuggestionException {
    // Parse failures and the all-invalid case both land in the catch below. Each is counted as an
    // invalid response and wrapped in MiningSuggestionException.
    try {
      List<GeneratedView> validGeneratedViews = getValidGeneratedViewsFromJson(originalJson, validActivities,
          validAttributes, shouldRecordProductMetrics);
      // Reject the JSON if the views are all invalid.
      if (validGeneratedViews.isEmpty()) {
        String errorMessage = "JSON is invalid because all views are invalid";
        LOG.error(errorMessage);
        throw new RuntimeException(errorMessage);
      }
      // Serializes the record instances, so only the five record fields are written back.
      return ProcessInsightsGenerationJsonUtils.GSON.toJson(validGeneratedViews);
    } catch (Exception e) {
      LOG.error("Failed to validate JSON", e);
      // When every view was invalid, this adds to the per-view count already recorded during
      // filtering.
      if (shouldRecordProductMetrics) {
        ProductMetricsAggregatedDataCollector.recordData(INVALID_RESPONSE_PRODUCT_METRIC_KEY);
      }
      throw new MiningSuggestionException("Failed to validate JSON", e);
    }
  }

  private List<GeneratedView> getValidGeneratedViewsFromJson(String originalJson, Set<String> validActivities,
      Map<String, Set<String>> validAttributes, boolean shouldRecordProductMetrics) {
    List<GeneratedView> allGeneratedViews = convertJsonToListOfGeneratedViews(originalJson);
    return removeInvalidGeneratedViews(allGeneratedViews, validActivities, validAttributes, shouldRecordProductMetrics);
  }

  /**
   * Parses only; no validation is done here.
   */
  List<GeneratedView> convertJsonToListOfGeneratedViews(String json) {
    return ProcessInsightsGenerationJsonUtils.suggestionsFromJson(json, GeneratedView.class);
  }

  /**
   * This method takes in a List of GeneratedViews, and filters out all of the individual generated views that are
   * invalid.
   * Currently, there are three types of invalid views:
   *    1. View that uses an endActivity that doesn't exist
   *    2. View that excludes an activity that doesn't exist
   *    3. View that has an attribute filter that does one of the following:
   *         a) uses an attribute name that doesn't exist
   *         b) uses an attribute value that doesn't exist
   */
  private List<GeneratedView> removeInvalidGeneratedViews(List<GeneratedView> allGeneratedViews,
      Set<String> validActivities,
      Map<String, Set<String>> validAttributes, boolean shouldRecordProductMetrics) {
    // A view must pass all three checks. The filters run in order and stop at the first failure,
    // so each dropped view logs one warning from the check that rejected it.
    List<GeneratedView> validViews = allGeneratedViews.stream()
        .filter(view -> areEndActivitiesValid(view, validActivities))
        .filter(view -> areExcludedActivitiesValid(view, validActivities))
        .filter(view -> areAttributesValid(view, validAttributes))
        .toList();
    // This assumes that no new elements are added before/in-between all the valid ones.
    int numInvalidViews = allGeneratedViews.size() - validViews.size();
    // One call carries the whole count. For example, 5 views with 2 dropped record 2.
    if (shouldRecordProductMetrics && numInvalidViews > 0) {
      ProductMetricsAggregatedDataCollector.recordDataWithCount(INVALID_SUGGESTION_PRODUCT_METRIC_KEY,
          numInvalidViews);
    }
    return validViews;
  }

  private boolean areAttributesValid(GeneratedView view, Map<String, Set<String>> validAttributes) {
    // A null or empty filter list means no attribute filtering, which is valid.
    if (CollectionUtils.isEmpty(view.attributes())) {
      return true;
    }
    int numFiltersWithInvalidAttributeName = 0;
    int numFiltersWithInvalidAttributeValue = 0;
    for (AttributeFilter attributeFilter : view.attributes()) {
      String attributeName = attributeFilter.attributeName();
      // An unknown name is counted and skipped, so its values are never checked.
      if (!validAttributes.containsKey(attributeName)) {
        numFiltersWithInvalidAttributeName += 1;
        continue;
      }
      // Null values make the filter invalid. An empty values list passes, since containsAll of an
      // empty collection is true.
      if (attributeFilter.attributeValues() == null
          || !validAttributes.get(attributeFilter.attributeName()).containsAll(attributeFilter.attributeValues())) {
        numFiltersWithInvalidAttributeValue += 1;
      }
    }
    // Every filter is checked before deciding, so the warning can report both counts.
    if (numFiltersWithInvalidAttributeName == 0 && numFiltersWithInvalidAttributeValue == 0) {
      return true;
    }
    logWarningForInvalidAttributeFilters(numFiltersWithInvalidAttributeName, numFiltersWithInvalidAttributeValue);
    return false;
  }

  private boolean areExcludedActivitiesValid(GeneratedView view, Set<String> validActivities) {
    // A null or empty list is valid. Otherwise every excluded name must be a member of the
    // activity set.
    boolean areExcludedActivitiesValid =
        CollectionUtils.isEmpty(view.activitiesToExclude()) || validActivities.containsAll(view.activitiesToExclude());
    if (!areExcludedActivitiesValid) {
      LOG.warn("Filtering out an invalid AI generated view with invalid activitiesToExclude.");
    }
    return areExcludedActivitiesValid;
  }

  private boolean areEndActivitiesValid(GeneratedView view, Set<String> validActivities) {
    // Same rule as for excluded activities: empty or null passes, otherwise every name must be
    // known.
    boolean areEndActivitiesValid =
        CollectionUtils.isEmpty(view.endActivities()) || validActivities.containsAll(view.endActivities());
    if (!areEndActivitiesValid) {
      LOG.warn("Filtering out an invalid AI generated view with invalid endActivities.");
    }
    return areEndActivitiesValid;
  }

  private void logWarningForInvalidAttributeFilters(int numFiltersWithInvalidAttributeName,
      int numFiltersWithInvalidAttributeValue) {
    // The else-if chain logs at most one warning per view. The caller only calls this when at
    // least one count is above zero.
    if (numFiltersWithInvalidAttributeName > 0 && numFiltersWithInvalidAttributeValue > 0) {
      LOG.warn(String.format(
          "Filtering out an invalid AI generated view with %d filter(s) using an invalid attribute name, and %d " +
              "filter(s) using an invalid attribute value.",
          numFiltersWithInvalidAttributeName, numFiltersWithInvalidAttributeValue));
    } else if (numFiltersWithInvalidAttributeName > 0) {
      LOG.warn(
          String.format("Filtering out an invalid AI generated view with %d filter(s) using an invalid attribute name.",
              numFiltersWithInvalidAttributeName));
    } else if (numFiltersWithInvalidAttributeValue > 0) {
      LOG.warn(
          String.format("Filtering out an invalid AI generated view with %d filter(s) using an invalid attribute value.",
              numFiltersWithInvalidAttributeValue));
    }
  }
}
