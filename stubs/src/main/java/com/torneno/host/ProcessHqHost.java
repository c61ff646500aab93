// The start: boots the module as the Process HQ platform would, lists what it registered, and lets a person call
// its functions, reactions and events by hand, one command a line on standard input.
package com.torneno.host;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.reaction.ContextDependentReactionFunction;
import com.torneno.core.expr.reaction.ReactionFunction;
import com.torneno.generation.pipeline.PipelineInvocation;
import com.torneno.generation.services.GenerationPipelineController;
import com.torneno.processHq.actionObserver.observer.PhqAction;
import com.torneno.processHq.actionObserver.observer.PhqActionObserverSubject;
import com.torneno.processinsightsgeneration.ProcessInsightsGenerationSpringConfig;
import com.torneno.processinsightsgeneration.adhocevents.ProcessInsightsGenerationAdHocEventsSpringConfig;
import com.torneno.processinsightsgeneration.insightsummary.ProcessInsightsGenerationInsightSummarySpringConfig;
import com.torneno.processinsightsgeneration.kpis.ProcessInsightsGenerationKpisSpringConfig;
import com.torneno.processinsightsgeneration.views.ProcessInsightsGenerationViewsSpringConfig;
import com.appian.copilot.consumer.bridge.CopilotRequestBridge;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public final class ProcessHqHost implements AutoCloseable {
  /** The module's entry configurations, which the platform loads, and the host's own. */
  static final Class<?>[] CONFIGURATIONS = {
      ProcessInsightsGenerationSpringConfig.class,
      ProcessInsightsGenerationAdHocEventsSpringConfig.class,
      ProcessInsightsGenerationInsightSummarySpringConfig.class,
      ProcessInsightsGenerationKpisSpringConfig.class,
      ProcessInsightsGenerationViewsSpringConfig.class,
      ProcessHqHostSpringConfig.class};

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

  private final AnnotationConfigApplicationContext context;
  private final AppianScriptContext scriptContext = new AppianScriptContext(Locale.getDefault());
  private final Map<String, Function> functions = new TreeMap<>();
  private final Map<String, Object> reactions = new TreeMap<>();

  private ProcessHqHost(AnnotationConfigApplicationContext context) {
    this.context = context;
    for (FunctionSupplier supplier : context.getBeansOfType(FunctionSupplier.class).values()) {
      for (Map.Entry<Id, Function> entry : supplier.getFunctions().entrySet()) {
        functions.put(entry.getKey().getName(), entry.getValue());
      }
    }
    context.getBeansOfType(ReactionFunction.class).values().forEach(r -> reactions.put(r.getKey(), r));
    context.getBeansOfType(ContextDependentReactionFunction.class).values().forEach(r -> reactions.put(r.getKey(), r));
  }

  /** Boots one context from the module's entry configurations, on the given world file. */
  public static ProcessHqHost boot(Path worldFile) throws IOException {
    System.setProperty("org.jboss.logging.provider", "slf4j");
    World world = World.load(worldFile);
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    context.getBeanFactory().registerSingleton("world", world);
    context.register(CONFIGURATIONS);
    context.refresh();
    return new ProcessHqHost(context);
  }

  /** The registered functions, reactions and observers, one a line. */
  public List<String> describe() {
    List<String> lines = new ArrayList<>();
    functions.keySet().forEach(name -> lines.add("function " + name));
    reactions.keySet().forEach(key -> lines.add("reaction " + key));
    context.getBean(PhqActionObserverSubject.class).getObservers().forEach((action, observers) ->
        observers.forEach(observer -> lines.add("observer " + action + " " + observer.getClass().getSimpleName())));
    return lines;
  }

  /**
   * Runs one command line.
   *
   * @return what to print, or null when the command prints nothing
   */
  public String run(String line) {
    String[] parts = line.trim().split("\\s+", 3);
    String rest = parts.length > 2 ? parts[2].trim() : "";
    try {
      switch (parts[0]) {
        case "fn":
          return GSON.toJson(toJson(callFunction(argument(parts), rest.isEmpty() ? "{}" : rest)));
        case "reaction":
          return GSON.toJson(toJson(activateReaction(argument(parts), rest.isEmpty() ? "[]" : rest)));
        case "event":
          return GSON.toJson(notifyEvent(argument(parts), rest.isEmpty() ? "{}" : rest));
        case "reply":
          context.getBean(CopilotRequestBridge.class).setReply(argument(parts), rest);
          return null;
        case "await":
          context.getBean(GenerationPipelineController.class).awaitSubmittedTasks();
          return null;
        default:
          throw new IllegalArgumentException("Unknown command '" + parts[0] + "' (fn, reaction, event, reply, await)");
      }
    } catch (Exception e) {
      return "error: " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage());
    }
  }

  private static String argument(String[] parts) {
    if (parts.length < 2) {
      throw new IllegalArgumentException("'" + parts[0] + "' needs a name");
    }
    return parts[1];
  }

  private Value<?> callFunction(String name, String json) {
    Function function = functions.get(name);
    if (function == null) {
      throw new IllegalArgumentException("No function named " + name);
    }
    JsonObject keywordArguments = JsonParser.parseString(json).getAsJsonObject();
    for (String keyword : keywordArguments.keySet()) {
      if (!function.getKeywords().contains(keyword)) {
        throw new IllegalArgumentException(name + " has no keyword '" + keyword + "' (its keywords: "
            + function.getKeywords() + ")");
      }
    }
    Value<?>[] args = function.getKeywords().stream()
        .map(keyword -> keywordArguments.has(keyword) ? toValue(keywordArguments.get(keyword)) : null)
        .toArray(Value[]::new);
    return function.eval(new EvalPath(), args, scriptContext);
  }

  private Value<?> activateReaction(String key, String json) {
    Object reaction = reactions.get(key);
    if (reaction == null) {
      throw new IllegalArgumentException("No reaction with the key " + key);
    }
    List<Value<?>> args = new ArrayList<>();
    JsonParser.parseString(json).getAsJsonArray().forEach(item -> args.add(toValue(item)));
    Value[] argArray = args.toArray(new Value[0]);
    return reaction instanceof ContextDependentReactionFunction
        ? ((ContextDependentReactionFunction) reaction).activate(argArray, scriptContext)
        : ((ReactionFunction) reaction).activate(argArray);
  }

  private JsonArray notifyEvent(String action, String json) throws Exception {
    Map<String, Object> requestContext = new LinkedHashMap<>();
    JsonParser.parseString(json).getAsJsonObject().entrySet()
        .forEach(entry -> requestContext.put(entry.getKey(), toJavaValue(entry.getValue())));
    JsonArray taskIds = new JsonArray();
    for (PipelineInvocation task : context.getBean(PhqActionObserverSubject.class)
        .notifyObservers(PhqAction.valueOf(action), requestContext)) {
      taskIds.add(String.valueOf(task.getTaskId()));
    }
    return taskIds;
  }

  /** JSON integers become Long, strings String, decimals Double and booleans Boolean. */
  private static Object toJavaValue(JsonElement json) {
    if (json.isJsonNull()) {
      return null;
    }
    JsonPrimitive primitive = json.getAsJsonPrimitive();
    if (primitive.isBoolean()) {
      return primitive.getAsBoolean();
    }
    if (primitive.isNumber()) {
      return isInteger(primitive) ? (Object) primitive.getAsLong() : (Object) primitive.getAsDouble();
    }
    return primitive.getAsString();
  }

  private static boolean isInteger(JsonPrimitive number) {
    String text = number.getAsString();
    return !(text.contains(".") || text.contains("e") || text.contains("E"));
  }

  /** Turns a JSON argument into an expression value. */
  static Value<?> toValue(JsonElement json) {
    if (json == null || json.isJsonNull()) {
      return null;
    }
    if (json.isJsonObject()) {
      Map<String, Value> entries = new LinkedHashMap<>();
      json.getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), toValue(entry.getValue())));
      return Type.MAP.valueOf(new ImmutableDictionary(entries));
    }
    if (json.isJsonArray()) {
      JsonArray array = json.getAsJsonArray();
      List<Value<?>> items = new ArrayList<>();
      array.forEach(item -> items.add(toValue(item)));
      if (items.stream().allMatch(item -> item != null && item.getType() == Type.STRING)) {
        return Type.LIST_OF_STRING.valueOf(items.stream().map(item -> (String) item.getValue()).toArray(String[]::new));
      }
      if (items.stream().allMatch(item -> item != null && item.getType() == Type.MAP)) {
        return Type.LIST_OF_MAP.valueOf(
            items.stream().map(item -> (ImmutableDictionary) item.getValue()).toArray(ImmutableDictionary[]::new));
      }
      throw new IllegalArgumentException("A list must hold only texts or only objects: " + json);
    }
    JsonPrimitive primitive = json.getAsJsonPrimitive();
    if (primitive.isBoolean()) {
      return primitive.getAsBoolean() ? Value.TRUE : Value.FALSE;
    }
    if (primitive.isNumber()) {
      if (!isInteger(primitive)) {
        return Type.DOUBLE.valueOf(primitive.getAsDouble());
      }
      long number = primitive.getAsLong();
      if (number != (int) number) {
        throw new IllegalArgumentException("The integer " + number + " is out of range");
      }
      return Type.INTEGER.valueOf((int) number);
    }
    return Type.STRING.valueOf(primitive.getAsString());
  }

  /** Turns a result into JSON: maps as objects, lists as arrays, text quoted, null as null. */
  static JsonElement toJson(Object result) {
    Object value = result instanceof Value ? ((Value<?>) result).getValue() : result;
    if (value == null) {
      return JsonNull.INSTANCE;
    }
    if (value instanceof Value) {
      return toJson(value);
    }
    if (value instanceof ImmutableDictionary) {
      JsonObject object = new JsonObject();
      ((ImmutableDictionary) value).entrySet().forEach(entry -> object.add(entry.getKey(), toJson(entry.getValue())));
      return object;
    }
    if (value instanceof Object[]) {
      JsonArray array = new JsonArray();
      for (Object item : (Object[]) value) {
        array.add(toJson(item));
      }
      return array;
    }
    if (value instanceof Boolean) {
      return new JsonPrimitive((Boolean) value);
    }
    if (value instanceof Number) {
      return new JsonPrimitive((Number) value);
    }
    if (value instanceof Timestamp) {
      return new JsonPrimitive(((Timestamp) value).toInstant().toString());
    }
    return new JsonPrimitive(value.toString());
  }

  <T> T getBean(Class<T> type) {
    return context.getBean(type);
  }

  @Override
  public void close() {
    context.close();
  }

  public static void main(String[] args) throws IOException {
    if (args.length != 1) {
      System.err.println("usage: ProcessHqHost WORLD_FILE   (commands on standard input)");
      System.exit(2);
    }
    try (ProcessHqHost host = boot(Path.of(args[0]));
         BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
      host.describe().forEach(System.out::println);
      System.out.flush();
      String line;
      while ((line = in.readLine()) != null) {
        if (line.isBlank() || line.trim().startsWith("#")) {
          continue;
        }
        String output = host.run(line);
        if (output != null) {
          System.out.println(output);
        }
        System.out.flush();
      }
    }
  }
}
