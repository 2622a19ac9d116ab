package com.ralsavex.evolutionhelper.describe;

import java.util.Collections;
import java.util.List;

public final class ReqLine {
  public final Status status;
  /** Human requirement text, without progress. */
  public final String text;
  /** Trailing progress e.g. "(0/2)", "(60/70)", or null. */
  public final String progress;
  /** Sub-conditions nested beneath this one. */
  public final List<ReqLine> children;

  public ReqLine(Status status, String text, String progress, List<ReqLine> children) {
    this.status = status;
    this.text = text;
    this.progress = progress;
    // Null children become an empty list, so callers can iterate without a null check.
    this.children = children == null ? Collections.emptyList() : children;
  }

  public ReqLine(Status status, String text, String progress) {
    this(status, text, progress, null);
  }

  /** Clone with a revised status/progress, keeping this line's text and children. */
  public ReqLine with(Status newStatus, String newProgress) {
    // The copy shares this line's children list rather than copying it.
    return new ReqLine(newStatus, text, newProgress, children);
  }
}
