// Stands in for the platform's check of the user's roles on a mining process, read from the world.
package com.torneno.miningdatasync.data;

import com.torneno.exceptions.InsufficientPrivilegesException;
import com.torneno.host.World;
import com.torneno.security.acl.Roles;

import java.util.Objects;

public class MiningProcessSecurityService {
  private final World world;

  public MiningProcessSecurityService(World world) {
    this.world = Objects.requireNonNull(world, "world");
  }

  /** Passes when the world gives the user that role on the process; otherwise throws. */
  public void checkUserHasRolePrivilegesForProcess(MiningProcess process, Roles role)
      throws InsufficientPrivilegesException {
    if (process == null || role == null) {
      throw new InsufficientPrivilegesException(
          "The user has no role " + role + " on the mining process " + process);
    }
    World.Process worldProcess = world.processById(process.getId());
    if (worldProcess == null || worldProcess.roles == null || !worldProcess.roles.contains(role.name())) {
      throw new InsufficientPrivilegesException(
          "The user has no role " + role.name() + " on the mining process " + process.getId()
              + " (" + process.getName() + ")");
    }
  }
}
