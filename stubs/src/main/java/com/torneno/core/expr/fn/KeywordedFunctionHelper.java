// Stands in for the platform's keyword argument helper: maps a function's arguments to its declared keywords.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class KeywordedFunctionHelper {
  private final List<String> keywords;
  private final Set<String> requiredKeywords;

  private KeywordedFunctionHelper(List<String> keywords, Set<String> requiredKeywords) {
    this.keywords = keywords;
    this.requiredKeywords = requiredKeywords;
  }

  public static Builder builder() {
    return new Builder();
  }

  public KeywordedParamMap toKeywordedMap(Value[] args) throws KeywordedParameterException {
    if (args.length > keywords.size()) {
      throw new KeywordedParameterException("Expected at most " + keywords.size() + " arguments but got " + args.length);
    }
    Map<String, Value> params = new HashMap<>();
    for (int i = 0; i < keywords.size(); i++) {
      Value value = i < args.length ? args[i] : null;
      if (requiredKeywords.contains(keywords.get(i)) && (value == null || value.getRuntimeValue().getValue() == null)) {
        throw new KeywordedParameterException("The keyword '" + keywords.get(i) + "' requires a value");
      }
      params.put(keywords.get(i), value);
    }
    return new KeywordedParamMap(params);
  }

  public static final class Builder {
    private final List<String> keywords = new ArrayList<>();
    private final Set<String> requiredKeywords = new HashSet<>();

    public Builder optional(String keyword) {
      keywords.add(keyword);
      return this;
    }

    public Builder requiredNotNull(String keyword) {
      requiredKeywords.add(keyword);
      return optional(keyword);
    }

    public KeywordedFunctionHelper build(Function function) {
      function.setKeywords(keywords);
      return new KeywordedFunctionHelper(List.copyOf(keywords), Set.copyOf(requiredKeywords));
    }
  }

  public static final class KeywordedParamMap {
    private final Map<String, Value> params;

    private KeywordedParamMap(Map<String, Value> params) {
      this.params = params;
    }

    public Value getValue(String key) {
      return params.get(key);
    }

    /** The Java value given for the keyword, or null. */
    public Object get(String key) {
      Value value = params.get(key);
      return value == null ? null : value.getRuntimeValue().getValue();
    }

    public Long getLong(String key) {
      Value value = params.get(key);
      return value == null || value.getValue() == null ? null : value.longValue();
    }

    public String[] getListOfStringCastStorage(String key, Locale session) {
      return Type.LIST_OF_STRING.castStorage(params.get(key), null);
    }
  }

  public static class KeywordedParameterException extends ScriptException {
    private static final long serialVersionUID = 1L;

    public KeywordedParameterException(String message) {
      super(message);
    }
  }
}
