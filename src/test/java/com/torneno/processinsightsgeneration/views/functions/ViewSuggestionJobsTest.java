/*
 * Tests the view suggestion jobs, with the model's answer fixed by the host's reply command for
 * the view suggestion copilot. The generate reaction asks for views of a log, keeps only those
 * valid against that log, and saves them as the process's mining scope suggestion. The convert
 * function turns a reply into view definitions, checked against the activities and attributes
 * given in the request. A PROCESS_CREATION event starts the same generation in the background. In
 * these tests a reply must be set before generating, and failures return {"success":false}.
 */
package com.torneno.processinsightsgeneration.views.functions;

import static com.torneno.host.HostTestSupport.boot;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torneno.host.ProcessHqHost;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class ViewSuggestionJobsTest {
  /**
   * Sets the answer returned for this copilot id from then on; a later REPLY replaces it.
   */
  private static final String REPLY = "reply processInsightsViewSuggestionCopilotUuid ";
  private static final String GENERATE = "reaction phq_generateAndPersistSuggestedViews ";
  private static final String GET = "fn phq_getCachedMiningScopeSuggestion ";
  private static final String FAILED = "{\"success\":false}";
  // "Channel" is an event attribute of order-log; "APAC" is no value of "Region" there.
  private static final String THREE_VIEWS = "[{\"title\":\"Web orders\",\"reasoning\":\"r1\","
      + "\"endActivities\":[\"Receive payment\"],\"activitiesToExclude\":[\"Cancel order\"],"
      + "\"attributes\":[{\"attributeName\":\"Channel\",\"attributeValues\":[\"Web\"]}]},"
      + "{\"title\":\"Approvals\",\"reasoning\":\"r2\",\"endActivities\":[\"Ship goods\"],"
      + "\"activitiesToExclude\":[\"Request approval\"],"
      + "\"attributes\":[{\"attributeName\":\"Region\",\"attributeValues\":[\"EU\",\"US\"]}]},"
      + "{\"title\":\"Asia\",\"reasoning\":\"r3\",\"endActivities\":[\"Ship goods\"],"
      + "\"attributes\":[{\"attributeName\":\"Region\",\"attributeValues\":[\"APAC\"]}]}]";

  @Test
  void generateSavesTheValidViewsOfTheProcess() {
    try (ProcessHqHost host = boot()) {
      // Of the three views, Asia is dropped because APAC is not a Region value in order-log, so
      // two are saved.
      host.run(REPLY + THREE_VIEWS);
      JsonObject result = parse(host.run(GENERATE + "[\"order-log\"]"));
      assertEquals(true, result.get("success").getAsBoolean());

      JsonObject saved = parse(host.run(GET + "{\"processId\": 1}")).getAsJsonObject("value");
      // The value that generate returns is the id of the saved row, which is the row get reads for
      // process 1.
      assertEquals(result.get("value"), saved.get("id"));
      assertEquals("[Web orders, Approvals]", titles(saved));
    }
  }

  @Test
  void convertGivesTheValidViewsAsDefinitions() {
    try (ProcessHqHost host = boot()) {
      // Convert checks against the lists in its request. There, Region allows only EU and US, so
      // Asia is dropped here too.
      JsonObject result = parse(host.run(convert(THREE_VIEWS)));
      assertEquals(true, result.get("success").getAsBoolean());
      JsonArray views = result.getAsJsonArray("value");
      assertEquals(2, views.size());

      JsonObject web = views.get(0).getAsJsonObject();
      // Each definition maps title to name and reasoning to description. Under baselineFilters,
      // activitiesToExclude becomes excludedActivities and attributeValues becomes values.
      assertEquals("order-log", web.get("logId").getAsString());
      assertEquals("Web orders", web.get("name").getAsString());
      assertEquals("r1", web.get("description").getAsString());
      JsonObject filters = web.getAsJsonObject("baselineFilters");
      assertEquals("[\"Receive payment\"]", filters.get("endActivities").toString());
      assertEquals("[\"Cancel order\"]", filters.get("excludedActivities").toString());
      JsonObject attributeFilter = filters.getAsJsonArray("attributeFilters").get(0).getAsJsonObject();
      assertEquals("Channel", attributeFilter.get("attributeName").getAsString());
      assertEquals("[\"Web\"]", attributeFilter.get("values").toString());

      JsonObject approvals = views.get(1).getAsJsonObject().getAsJsonObject("baselineFilters");
      assertEquals("[\"Request approval\"]", approvals.get("excludedActivities").toString());
      assertEquals("[\"EU\",\"US\"]",
          approvals.getAsJsonArray("attributeFilters").get(0).getAsJsonObject().get("values").toString());
    }
  }

  @Test
  void processCreationSavesSuggestionsInTheBackground() {
    // The world is changed before boot to give the second process the MINING_PROCESS_ANALYST role,
    // so that suggestions can be saved for it.
    try (ProcessHqHost host = boot(world -> world.getAsJsonArray("processes").get(1).getAsJsonObject()
        .add("roles", JsonParser.parseString("[\"MINING_PROCESS_ANALYST\"]")))) {
      host.run(REPLY + "[{\"title\":\"Paid invoices\",\"reasoning\":\"r\","
          + "\"endActivities\":[\"Pay invoice\"],\"activitiesToExclude\":[\"Check invoice\"]}]");
      // The event returns the mining process task id for the log straight away, while generation
      // runs afterwards.
      assertEquals("[\"MINING-PROCESS-TASK-ID-invoice-log\"]",
          host.run("event PROCESS_CREATION {\"logId\": \"invoice-log\"}"));
      // Waits for the background work to finish; without this, the get below could run before the
      // save.
      host.run("await");

      JsonObject saved = parse(host.run(GET + "{\"processId\": 2}")).getAsJsonObject("value");
      assertEquals(2, saved.get("processId").getAsInt());
      assertEquals("[Paid invoices]", titles(saved));
    }
  }

  @Test
  void replyThatIsNotJsonOrProcessStillSyncingFails() {
    try (ProcessHqHost host = boot()) {
      // A reply with no JSON makes both generate and convert fail, and nothing is saved for
      // process 1.
      host.run(REPLY + "Here are some views you could create.");
      assertEquals(FAILED, host.run(GENERATE + "[\"order-log\"]"));
      assertEquals(FAILED, host.run(convert("Here are some views you could create.")));
      assertEquals(FAILED, host.run(GET + "{\"processId\": 1}"));

      host.run(REPLY + THREE_VIEWS);
      // Even with valid views set, generate fails for claims-log.
      assertEquals(FAILED, host.run(GENERATE + "[\"claims-log\"]"));
    }
  }

  private static String convert(String response) {
    // Gson.toJson quotes and escapes the reply, so any text, JSON included, fits in the response
    // field.
    return "fn phq_convertJsonToScopeDtos {\"response\": " + new Gson().toJson(response)
        + ", \"miningLogId\": \"order-log\", \"validActivities\": [\"Receive payment\", \"Cancel order\","
        + " \"Ship goods\", \"Request approval\"], \"validAttributes\": ["
        + "{\"name\": \"Channel\", \"attributeValues\": [\"Web\", \"Phone\"]},"
        + " {\"name\": \"Region\", \"attributeValues\": [\"EU\", \"US\"]}]}";
  }

  private static String titles(JsonObject saved) {
    JsonArray views = JsonParser.parseString(saved.get("suggestionsJson").getAsString()).getAsJsonArray();
    StringBuilder titles = new StringBuilder();
    // Joins the titles with commas in List.toString form, so the assertions can compare short
    // strings.
    views.forEach(view -> titles.append(titles.length() == 0 ? "" : ", ")
        .append(view.getAsJsonObject().get("title").getAsString()));
    return "[" + titles + "]";
  }

  private static JsonObject parse(String line) {
    return JsonParser.parseString(line).getAsJsonObject();
  }
}
