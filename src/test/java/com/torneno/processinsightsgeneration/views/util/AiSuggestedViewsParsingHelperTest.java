/*
 * Tests AiSuggestedViewsParsingHelper against a log of three activities and one attribute, Region,
 * with values EU and US. Converting keeps a view only if every end activity and excluded activity
 * is known and every attribute name and value exists; other views are dropped. validateJson,
 * called with true as its last argument, throws MiningSuggestionException when no view is left or
 * the reply cannot be read as views.
 */
package com.torneno.processinsightsgeneration.views.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.torneno.processinsightsgeneration.service.MiningSuggestionException;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AiSuggestedViewsParsingHelperTest {
  private static final Set<String> ACTIVITIES = Set.of("Receive order", "Ship goods", "Cancel order");
  private static final Map<String, Set<String>> ATTRIBUTES = Map.of("Region", Set.of("EU", "US"));
  private final AiSuggestedViewsParsingHelper helper = new AiSuggestedViewsParsingHelper();

  @Test
  void keepsOnlyViewsWhoseActivitiesAndAttributesAreInTheLog() throws Exception {
    // A view with no filters counts as valid, while a single unknown activity or value among known
    // ones is enough to drop a view.
    String json = """
        [{"title": "bare"},
         {"title": "valid", "endActivities": ["Ship goods"], "activitiesToExclude": ["Cancel order"],
          "attributes": [{"attributeName": "Region", "attributeValues": ["EU", "US"]}]},
         {"title": "bad end", "endActivities": ["Ship goods", "Fly goods"]},
         {"title": "bad exclusion", "activitiesToExclude": ["Lose order"]},
         {"title": "bad name", "attributes": [{"attributeName": "Country", "attributeValues": ["EU"]}]},
         {"title": "bad value", "attributes": [{"attributeName": "Region", "attributeValues": ["EU", "APAC"]}]}]
        """;
    List<AiSuggestedViewsParsingHelper.GeneratedView> views =
        helper.validateJsonAndConvertToGeneratedViews(json, ACTIVITIES, ATTRIBUTES, false);

    assertEquals(List.of("bare", "valid"), views.stream().map(AiSuggestedViewsParsingHelper.GeneratedView::title).toList());
    // Attribute entries become AttributeFilter records that keep the order of the values.
    assertEquals(List.of(new AttributeFilter("Region", List.of("EU", "US"))), views.get(1).attributes());
  }

  @Test
  void allViewsInvalidOrBrokenJsonIsRejected() {
    // every view invalid; plain text, a reply cut off and an empty list hold no view at all
    for (String json : List.of(
        "[{\"title\": \"bad end\", \"endActivities\": [\"Fly goods\"]}]",
        "Sorry, I cannot suggest views.",
        "[{\"title\": \"cut off\", \"endActivities\": [\"Ship",
        "[]")) {
      assertThrows(MiningSuggestionException.class,
          () -> helper.validateJson(json, ACTIVITIES, ATTRIBUTES, true), json);
    }
  }
}
