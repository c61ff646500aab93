// Stands in for the platform's subject of Process HQ actions: tells the active observers of an action, and submits
// the task each makes to the pipeline controller.
package com.torneno.processHq.actionObserver.observer;

import com.torneno.generation.errors.PipelineException;
import com.torneno.generation.pipeline.PipelineInvocation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhqActionObserverSubject {
  private static final Logger LOG = LoggerFactory.getLogger(PhqActionObserverSubject.class);
  private final Map<PhqAction, List<PhqActionObserver>> observers = new EnumMap<>(PhqAction.class);

  public synchronized void register(PhqAction action, PhqActionObserver observer) {
    observers.computeIfAbsent(action, a -> new CopyOnWriteArrayList<>()).add(observer);
  }

  public synchronized Map<PhqAction, List<PhqActionObserver>> getObservers() {
    return new EnumMap<>(observers);
  }

  /**
   * Tells the observers of the action that it happened.
   *
   * @return the tasks submitted
   */
  public List<PipelineInvocation> notifyObservers(PhqAction action, Map<String, Object> requestContext)
      throws PipelineException {
    List<PipelineInvocation> tasks = new ArrayList<>();
    for (PhqActionObserver observer : getObservers().getOrDefault(action, List.of())) {
      if (!observer.isActive()) {
        LOG.info("{} is not active; {} starts nothing", observer.getClass().getSimpleName(), action);
        continue;
      }
      PipelineInvocation task = observer.validateAndCreateTask(requestContext,
          result -> LOG.info("The task for {} ended: {}", action, result));
      observer.generationPipelineController.submit(task);
      tasks.add(task);
    }
    return tasks;
  }
}
