// Stand-in for Cobblemon's Ability (not the real mod): an ability by its name, such as "static".
package com.cobblemon.mod.common.api.abilities;

public final class Ability {
    private final String name;

    public Ability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
