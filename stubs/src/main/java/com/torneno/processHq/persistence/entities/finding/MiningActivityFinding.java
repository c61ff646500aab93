// Stands in for the platform's MiningActivityFinding entity (only its class literal is used).
package com.torneno.processHq.persistence.entities.finding;

public class MiningActivityFinding {
}
