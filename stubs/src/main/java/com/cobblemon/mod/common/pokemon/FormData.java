// Stand-in for Cobblemon's form data: a form's name and its own evolutions (null: the species').
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;

import java.util.List;

public final class FormData {
    private String name;
    private List<Evolution> evolutions;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Evolution> getEvolutions() {
        return evolutions;
    }
}
