/*
 * Records on a requirement definition whether the server-side Pokémon meets a Cobblemon evolution
 * requirement and, for counted requirements, a short progress text. attach runs the check and the
 * progress read in separate try blocks, so a failure in one nulls only its own field. progress
 * reads the Pokémon's server evolution-progress entries, keeps the highest amount among entries of
 * the matching kind, and passes it to of to be written against the requirement's target.
 */
package com.ralsavex.evolutionhelper.server;

import com.cobblemon.mod.common.api.pokemon.evolution.progress.EvolutionProgress;
import com.cobblemon.mod.common.api.pokemon.requirement.Requirement;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.progress.DamageTakenEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.DefeatEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.LastBattleCriticalHitsEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.RecoilEvolutionProgress;
import com.cobblemon.mod.common.pokemon.evolution.progress.UseMoveEvolutionProgress;
import com.cobblemon.mod.common.pokemon.requirements.BattleCriticalHitsRequirement;
import com.cobblemon.mod.common.pokemon.requirements.BlocksTraveledRequirement;
import com.cobblemon.mod.common.pokemon.requirements.ChanceRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DamageTakenRequirement;
import com.cobblemon.mod.common.pokemon.requirements.DefeatRequirement;
import com.cobblemon.mod.common.pokemon.requirements.RecoilRequirement;
import com.cobblemon.mod.common.pokemon.requirements.UseMoveRequirement;
import com.ralsavex.evolutionhelper.data.ReqDef;

import java.util.Collection;

/**
 * "What the server actually calls met." The same logic, run where the Pokemon lives.
 *
 * Both the check and the progress read are guarded: a side that could not be read is
 * left as null, so the condition still says what it needs without a made-up
 * "0 of 12" for a requirement that could not be evaluated.
 */
public final class ServerEval {

    private ServerEval() {}

    public static void attach(ReqDef def, Requirement requirement, Pokemon serverPokemon) {
        // Chance is decided internally; the server never answers for it.
        if (requirement instanceof ChanceRequirement) return;

        try {
            def.serverMet = requirement.check(serverPokemon);
        } catch (Throwable t) {
            def.serverMet = null;
        }
        // Kept apart from the check above so that a check that throws still lets the progress be
        // read, and the reverse.
        try {
            def.serverProgress = progress(requirement, serverPokemon);
        } catch (Throwable t) {
            def.serverProgress = null;
        }
    }

    /**
     * Requirement kinds are tested in order and the first match returns; any kind not listed here
     * yields null rather than a count.
     */
    private static String progress(Requirement r, Pokemon p) {
        Collection<EvolutionProgress<?>> all = p.getEvolutionProxy().server().progress();

        if (r instanceof DamageTakenRequirement d) {
            // Starting at 0 means a Pokémon with no matching progress entry reads as "now 0 of N"
            // rather than null.
            int best = 0;
            for (var e : all) if (e instanceof DamageTakenEvolutionProgress pr)
                best = Math.max(best, pr.currentProgress().getAmount());
            return of(best, d.getAmount());
        }
        if (r instanceof BattleCriticalHitsRequirement d) {
            int best = 0;
            for (var e : all) if (e instanceof LastBattleCriticalHitsEvolutionProgress pr)
                best = Math.max(best, pr.currentProgress().getAmount());
            return of(best, d.getAmount());
        }
        if (r instanceof RecoilRequirement d) {
            int best = 0;
            for (var e : all) if (e instanceof RecoilEvolutionProgress pr)
                best = Math.max(best, pr.currentProgress().getRecoil());
            return of(best, d.getAmount());
        }
        // Defeat progress counts only for entries whose target string equals the requirement's,
        // ignoring case; a null requirement string matches nothing, since equalsIgnoreCase(null)
        // is false.
        if (r instanceof DefeatRequirement d) {
            int best = 0;
            for (var e : all) if (e instanceof DefeatEvolutionProgress pr) {
                DefeatEvolutionProgress.Progress pro = pr.currentProgress();
                // The progress target's original string can be null; don't trust it.
                String a = pro.getTarget().getOriginalString();
                String b = d.getTarget().getOriginalString();
                if (a != null && a.equalsIgnoreCase(b)) best = Math.max(best, pro.getAmount());
            }
            return of(best, d.getAmount());
        }
        // Move progress counts only for entries whose move name equals the required move's name,
        // ignoring case.
        if (r instanceof UseMoveRequirement u) {
            int best = 0;
            for (var e : all) if (e instanceof UseMoveEvolutionProgress pr) {
                UseMoveEvolutionProgress.Progress pro = pr.currentProgress();
                if (pro.getMove().getName().equalsIgnoreCase(u.getMove().getName()))
                    best = Math.max(best, pro.getAmount());
            }
            return of(best, u.getAmount());
        }
        if (r instanceof BlocksTraveledRequirement b) {
            // Blocks traveled comes straight off the Pokémon, not from a progress entry, and is
            // truncated to int.
            return of((int) p.getBlocksTraveled(), b.getAmount());
        }
        // Every other requirement has no progress to report.
        return null;
    }

    /**
     * Once the target is reached the target is dropped from the text: of(5, 12) gives "now 5 of
     * 12", while of(15, 12) gives "now 15".
     */
    private static String of(int now, int target) {
        return now >= target ? "now " + now : "now " + now + " of " + target;
    }
}
