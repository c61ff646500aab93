// Stands in for the platform's MiningInsightSavingsCfg entity (only its class literal is used).
package com.torneno.processHq.persistence.entities.savings;

public class MiningInsightSavingsCfg {
}
