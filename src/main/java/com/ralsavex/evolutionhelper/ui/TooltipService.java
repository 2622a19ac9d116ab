package com.ralsavex.evolutionhelper.ui;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.pokemon.evolution.EvolutionDisplay;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.ralsavex.evolutionhelper.data.DefaultEvolutions;
import com.ralsavex.evolutionhelper.data.EvoDef;
import com.ralsavex.evolutionhelper.data.LiveConverter;
import com.ralsavex.evolutionhelper.describe.ClientFacts;
import com.ralsavex.evolutionhelper.describe.Describer;
import com.ralsavex.evolutionhelper.describe.EvoLine;
import com.ralsavex.evolutionhelper.describe.ReqLine;
import com.ralsavex.evolutionhelper.describe.Status;
import com.ralsavex.evolutionhelper.server.ServerSnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_2561;

/**
 * Turns a hovered Pokémon into tooltip lines: the server's own definitions on an
 * integrated server (or the Pokémon's live evolutions while no snapshot is available),
 * and the installed default data otherwise.
 */
public final class TooltipService {
    private TooltipService() {}

    public static final class Built {
        public final List<class_2561> lines;
        public final List<EvoLine> evolutions;
        /** Where these lines came from. */
        public final Source source;

        Built(List<class_2561> lines, List<EvoLine> evolutions, Source source) {
            this.lines = lines;
            this.evolutions = evolutions;
            this.source = source;
        }
    }

    public enum Source { INTEGRATED_SERVER, INTEGRATED_SERVER_PENDING, INSTALLED_DATA, LOADING }

    /** Full tooltip for {@code p}, preferring the integrated server's data. */
    public static Built build(Pokemon p) {
        ClientFacts facts = new ClientFacts(p);
        Map<String, EvolutionDisplay> readyNow = readyNow(p);

        // On an integrated server the installed default data is never consulted, and standardData
        // is false, so no data note is added.
        if (ServerSnapshot.isIntegratedServer()) {
            // Ask for a fresh snapshot but don't wait for it.
            ServerSnapshot.request(p);
            ServerSnapshot.Snapshot snap = ServerSnapshot.latestFor(p.getUuid());
            // A snapshot whose defs are null is treated the same as having no snapshot.
            if (snap != null && snap.defs != null) {
                List<EvoLine> evos = Describer.describe(snap.defs, facts, readyNow.keySet());
                return new Built(TooltipBuilder.build(evos, false), evos, Source.INTEGRATED_SERVER);
            }
            // No snapshot yet: describe the Pokémon's own evolution entries instead.
            List<EvoDef> defs = new ArrayList<>();
            // Each live entry is converted with its position in getEvolutions order.
            int i = 0;
            for (Evolution e : p.getEvolutions()) defs.add(LiveConverter.evolution(e, i++));
            List<EvoLine> evos = Describer.describe(defs, facts, readyNow.keySet());
            return new Built(TooltipBuilder.build(evos, false), evos, Source.INTEGRATED_SERVER_PENDING);
        }

        // This is called on every build. Until the data is ready the tooltip is a single message,
        // and a read error still reports Source.LOADING.
        DefaultEvolutions.ensureLoading();
        if (!DefaultEvolutions.isReady()) {
            String why = DefaultEvolutions.error() == null
                    ? TooltipBuilder.LOADING
                    : "Could not read the standard evolution data";
            return new Built(TooltipBuilder.message(why), new ArrayList<>(), Source.LOADING);
        }

        // Form names are compared ignoring case.
        boolean standard = p.getForm().getName()
                .equalsIgnoreCase(p.getSpecies().getStandardForm().getName());
        String speciesId = p.getSpecies().getResourceIdentifier().toString();
        List<EvoDef> defs = DefaultEvolutions.forPokemon(speciesId, p.getForm().getName(), standard);
        List<EvoLine> evos = new ArrayList<>(Describer.describe(defs, facts, readyNow.keySet()));

        // Evolutions the client reports as available but the default data doesn't know.
        Set<String> known = new HashSet<>();
        for (EvoDef d : defs) known.add(d.id);
        // Extras are appended after the described definitions, in the proxy's order kept by the
        // LinkedHashMap. Only ids absent from defs are added.
        for (Map.Entry<String, EvolutionDisplay> e : readyNow.entrySet()) {
            if (!known.contains(e.getKey())) {
                evos.add(new EvoLine(e.getKey(), e.getValue().getSpecies().getTranslatedName().getString(),
                        null, new ArrayList<>(), true, false, "Added by this server", true, null,
                        facts.holdsEverstone()));
            }
        }

        // NO_DATA appears only when nothing was described and the species is unknown. A known
        // species with no evolutions goes through build and shows DOES_NOT_EVOLVE.
        if (evos.isEmpty() && !DefaultEvolutions.knowsSpecies(speciesId)) {
            List<class_2561> lines = new ArrayList<>(TooltipBuilder.message(TooltipBuilder.NO_DATA));
            lines.add(class_2561.method_43470(TooltipBuilder.DEFAULT_DATA_NOTE)
                    .method_27695(class_124.field_1063, class_124.field_1056));
            return new Built(lines, evos, Source.INSTALLED_DATA);
        }
        return new Built(TooltipBuilder.build(evos, true), evos, Source.INSTALLED_DATA);
    }

    /** What shows instead of lines when building the tooltip failed. */
    public static Built failed() {
        // A failure reports Source.LOADING with an empty evolution list, the same as the loading
        // state.
        return new Built(TooltipBuilder.message(TooltipBuilder.UNREADABLE), new ArrayList<>(), Source.LOADING);
    }

    /**
     * The evolutions Cobblemon's client proxy reports as available right now, keyed by id.
     * Any failure reading the proxy yields whatever was collected so far.
     */
    public static Map<String, EvolutionDisplay> readyNow(Pokemon p) {
        Map<String, EvolutionDisplay> out = new LinkedHashMap<>();
        // Catching Throwable means a failure midway returns the entries collected before it.
        try {
            // Only the client side of the proxy is read, so a non-client proxy yields an empty
            // map.
            if (p.getEvolutionProxy().isClient()) {
                // A repeated id replaces the earlier value but keeps its original position.
                for (EvolutionDisplay d : p.getEvolutionProxy().client()) out.put(d.getId(), d);
            }
        } catch (Throwable ignored) {
            // Proxy not readable; fall back to no ready evolutions.
        }
        return out;
    }

    /** Plain-text lines, for callers that don't render components. */
    public static List<String> plainText(List<class_2561> lines) {
        List<String> out = new ArrayList<>();
        for (class_2561 c : lines) out.add(c.getString());
        return out;
    }

    /** Whether any top-level requirement on any line is UNKNOWN. */
    public static boolean hasUnknown(List<EvoLine> evos) {
        // Children of requirements are not inspected.
        for (EvoLine e : evos) for (ReqLine r : e.requirements) {
            if (r.status == Status.UNKNOWN) return true;
        }
        return false;
    }
}
