// Stands in for the platform's Process HQ actions that observers are told of.
package com.torneno.processHq.actionObserver.observer;

public enum PhqAction {
  INSIGHT_CREATION,
  VIEW_CREATION,
  PROCESS_CREATION
}
