package com.torneno.processinsightsgeneration.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProcessInsightsGenerationJsonUtils {
  private static final Logger LOG = LoggerFactory.getLogger(ProcessInsightsGenerationJsonUtils.class);
  /**
   * Lenient mode also accepts non-standard input such as unquoted names and values, single-quoted
   * strings and comments.
   */
  public static final Gson GSON = new GsonBuilder().setLenient().create();
  /**
   * Matches both "\n" and "\r\n" line ends.
   */
  private static final Pattern NEWLINE_PATTERN = Pattern.compile("\\r?\\n");

  private ProcessInsightsGenerationJsonUtils() {
  }

  /**
   * Convert the suggestions JSON string to a list of suggestion objects. <br/>
   * The implementation relies on GSON to parse objects right from the enormous string,
   * and it will return any relevant objects it can find by spotting the objects with top level so that the
   * suggestions JSON can be parsed without losing any relevant suggestions due to broken JSON format.
   * <p>
   * For instance, say the suggestions JSON is like below:
   * <ul>
   *   <li>[</li>
   *   <li>  {</li>
   *   <li>    "impact": bad_value,</li>
   *   <li>    "title": "Team Performance (Round-robin)",</li>
   *   <li>    "description": "..."</li>
   *   <li>  },</li>
   *   <li>  {</li>
   *   <li>    "impact": 2,</li>
   *   <li>    "title": "Maintaining Consistent Response Times across Open Cases",</li>
   *   <li>    "description": "..."</li>
   *   <li>  }</li>
   *   <li>]</li>
   * </ul>
   * Note the "impact": "bad_value". If the whole JSON is parsed at once,
   * then no suggestion objects will be returned here. <br/>
   * However, the JSON string can still be extracted to 2 object:
   * <ul>
   *   <li>{</li>
   *   <li>  "impact": bad_value,</li>
   *   <li>  "title": "Team Performance (Round-robin)",</li>
   *   <li>  "description": "..."</li>
   *   <li>},</li>
   *   <li>{</li>
   *   <li>  "impact": 2,</li>
   *   <li>  "title": "Maintaining Consistent Response Times across Open Cases",</li>
   *   <li>  "description": "..."</li>
   *   <li>}</li>
   * </ul>
   * Puting aside the first suggestion JSON object, by filtering it out from the loop,
   * the suggestion JSON string will still be valid and thus parsed into suggestion objects so that
   * the suggestion JSON object will not be broken any further.
   * </p>
   * <p>
   * If a top level object cannot be parsed, it is parsed again after the double quotes within
   * the value of each line are replaced, such as: <br/><br/>
   *   <ul>
   *     <li>...</li>
   *     <li>"details": "...enhancing the automatic decision logic; "</li>
   *     <li>"Hybrid" processing allows for more manual input, ..."  The current 50-50 split offers..."</li>
   *     <li>...</li>
   *    </ul>
   *    <br/>the quotes in "Hybrid" will be replaced by single quote.
   * </p>
   *
   * @param originalJson the raw suggestions JSON.
   * @param suggestionType the type of the suggestion objects.
   * @return The list of formed suggestion objects from the suggestions JSON.
   */
  public static <T> List<T> suggestionsFromJson(String originalJson, Type suggestionType) {
    // here, each string represents a top level JSON object
    List<String> topLevelJsonObjects = extractTopLevelJsonObjects(originalJson);
    // Keeps the input order. Objects that fail both parse attempts are logged and dropped, so the
    // list may be shorter than the number of objects found, or empty.
    List<T> suggestionJsons = new ArrayList<>();
    for (String suggestionJson : topLevelJsonObjects) {
      T suggestionObj = safeParseFromJson(suggestionJson, suggestionType);
      // The quote-replacing retry runs only when the plain parse fails.
      suggestionObj = suggestionObj == null
          ? safeParseFromJson(replaceDoubleQuotesWithSingleQuotes(suggestionJson), suggestionType)
          : suggestionObj;
      if (suggestionObj != null) {
        suggestionJsons.add(suggestionObj);
      } else {
        LOG.info("The suggestion is invalid: {}", suggestionJson);
      }
    }
    return suggestionJsons;
  }

  /**
   * Counts braces character by character, including any inside string values. Text outside
   * objects, such as array brackets, commas or prose, is skipped. E.g. [{"a":{"b":1}},{"c":2}]
   * gives {"a":{"b":1}} and {"c":2}.
   */
  private static List<String> extractTopLevelJsonObjects(String json) {
    List<String> results = new ArrayList<>();
    int braceCount = 0;
    int startIndex = -1;
    boolean insideObject = false;

    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);

      if (c == '{') {
        if (braceCount == 0) {
          startIndex = i;
          insideObject = true;
        }
        braceCount++;
      }

      if (c == '}') {
        braceCount--;
        // insideObject keeps a '}' that arrives with no open object from producing a substring
        // from index -1.
        if (braceCount == 0 && insideObject) {
          // Only closed objects are returned; a trailing object cut off before its closing brace
          // is left out.
          results.add(json.substring(startIndex, i + 1));
          insideObject = false;
        }
      }
    }

    return results;
  }

  private static <T> T safeParseFromJson(String json, Type suggestionType) {
    try {
      return GSON.fromJson(json, suggestionType);
    } catch (Exception error) {
      // Syntax errors and type mismatches alike turn into null, which tells the caller to retry or
      // drop the object.
      LOG.info("Failed to convert JSON to a suggestion object: {}", error.getMessage(), error);
      return null;
    }
  }

  // Replaces the inner double quotes of the value after the first ':' of each line with single quotes
  private static String replaceDoubleQuotesWithSingleQuotes(String originalJson) {
    String[] lines = NEWLINE_PATTERN.split(originalJson);
    StringBuilder fixedJson = new StringBuilder();
    for (String line : lines) {
      int startPos = line.indexOf(':');
      // Searching after the first ':' skips the quotes around the key. Lines without ':' are
      // searched from the start.
      startPos = startPos != -1 ? startPos + 1 : 0;
      int firstDoubleQuotesPos = line.indexOf('"', startPos);
      if (firstDoubleQuotesPos == -1) {
        // Lines with no quote after the colon are appended without a newline, so they run into the
        // next line.
        fixedJson.append(line);
      } else {
        int lastDoubleQuotesPos = line.lastIndexOf('"');
        // A line with a single quote after the colon, such as a string that continues onto the
        // next line, is kept unchanged.
        if (lastDoubleQuotesPos > firstDoubleQuotesPos) {
          String snippet = line.substring(firstDoubleQuotesPos + 1, lastDoubleQuotesPos);
          String fixedSnippet = snippet.replace("\"", "'");
          // E.g. "details": "a "Hybrid" b", becomes "details": "a 'Hybrid' b", because the outer
          // quotes are kept and only the inner ones are replaced.
          String fixedLine = line.substring(0, firstDoubleQuotesPos) + "\"" + fixedSnippet
              + line.substring(lastDoubleQuotesPos);
          fixedJson.append(fixedLine).append('\n');
        } else {
          fixedJson.append(line).append('\n');
        }
      }
    }
    return fixedJson.toString();
  }
}
