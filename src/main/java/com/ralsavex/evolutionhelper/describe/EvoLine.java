/*
 * Immutable record of one evolution entry for display: identifiers and texts, its ReqLine
 * requirements and several boolean flags. Shorter constructors each forward to the next longer
 * one, filling the absent arguments with false or null.
 */
package com.ralsavex.evolutionhelper.describe;

import java.util.List;

public final class EvoLine {
  public final String id;
  public final String target;
  public final String context;
  /**
   * Holds the caller's list itself, not a copy, so later changes to that list show through here.
   */
  public final List<ReqLine> requirements;
  public final boolean ready;
  public final boolean mergesReady;
  /** Optional extra line, or null. */
  public final String footnote;
  public final boolean waiting;
  /** Optional note, or null. */
  public final String usedNote;
  public final boolean evolveHidden;

  /**
   * Equivalent to the full constructor with mergesReady false and every later argument false or
   * null.
   */
  public EvoLine(String id, String target, String context, List<ReqLine> reqs, boolean ready) {
    this(id, target, context, reqs, ready, false);
  }

  public EvoLine(String id, String target, String context, List<ReqLine> reqs, boolean ready,
                 boolean mergesReady) {
    this(id, target, context, reqs, ready, mergesReady, null);
  }

  public EvoLine(String id, String target, String context, List<ReqLine> reqs, boolean ready,
                 boolean mergesReady, String footnote) {
    // Defaults supplied here: waiting and evolveHidden false, usedNote null.
    this(id, target, context, reqs, ready, mergesReady, footnote, false, null, false);
  }

  public EvoLine(String id, String target, String context, List<ReqLine> reqs, boolean ready,
                 boolean mergesReady, String footnote, boolean waiting, String usedNote,
                 boolean evolveHidden) {
    this.id = id;
    this.target = target;
    this.context = context;
    this.requirements = reqs;
    this.ready = ready;
    this.mergesReady = mergesReady;
    this.footnote = footnote;
    this.waiting = waiting;
    this.usedNote = usedNote;
    this.evolveHidden = evolveHidden;
  }
}
