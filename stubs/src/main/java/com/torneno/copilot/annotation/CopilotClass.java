// Stands in for the platform's annotation of classes that copilot prompts describe.
package com.torneno.copilot.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CopilotClass {
  String exampleInputTemplate();
}
