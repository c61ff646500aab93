// Stands in for the platform's filter group of a mining scope (only its type is used here).
package com.torneno.processHq.persistence.entities;

public class MiningFilterGroup {
}
