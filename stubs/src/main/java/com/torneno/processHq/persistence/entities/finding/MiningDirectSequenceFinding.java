// Stands in for the platform's MiningDirectSequenceFinding entity (only its class literal is used).
package com.torneno.processHq.persistence.entities.finding;

public class MiningDirectSequenceFinding {
}
