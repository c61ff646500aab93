package com.torneno.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/** Boots the host as the start does, on the tests' world file, optionally changed first. */
public final class HostTestSupport {
  private HostTestSupport() {
  }

  public static ProcessHqHost boot() {
    return boot(world -> { });
  }

  /**
   * Parses /world.json from the test classpath and lets change edit the tree. It then boots from a
   * temporary copy, so the resource itself is never modified.
   */
  public static ProcessHqHost boot(Consumer<JsonObject> change) {
    try {
      JsonObject world = JsonParser.parseString(
          new String(HostTestSupport.class.getResourceAsStream("/world.json").readAllBytes(), StandardCharsets.UTF_8))
          .getAsJsonObject();
      change.accept(world);
      Path file = Files.createTempFile("world", ".json");
      Files.writeString(file, world.toString());
      // The copy is removed only when the JVM exits, so each boot leaves a file until then.
      file.toFile().deleteOnExit();
      return ProcessHqHost.boot(file);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static JsonObject settings(JsonObject world) {
    return world.getAsJsonObject("settings");
  }

  public static <T> T bean(ProcessHqHost host, Class<T> type) {
    return host.getBean(type);
  }

  /** Runs the command and reads what it printed as a JSON object. */
  public static JsonObject runJson(ProcessHqHost host, String line) {
    return JsonParser.parseString(host.run(line)).getAsJsonObject();
  }

  /** The saved rows of the entity, by id. */
  public static <T> List<T> rows(ProcessHqHost host, Class<T> entity) {
    try (Session session = bean(host, SessionFactory.class).openSession()) {
      // The query uses the simple class name as the entity name, so the entity must be mapped
      // under that name and have an id property.
      return session.createQuery("from " + entity.getSimpleName() + " order by id", entity).list();
    }
  }

  /** Saves the entity that the function makes in a session, straight into the database. */
  public static void insert(ProcessHqHost host, Function<Session, Object> entity) {
    // Commits in its own session, so the inserted row is visible to later sessions such as the one
    // in rows.
    try (Session session = bean(host, SessionFactory.class).openSession()) {
      session.beginTransaction();
      session.save(entity.apply(session));
      session.getTransaction().commit();
    }
  }
}
