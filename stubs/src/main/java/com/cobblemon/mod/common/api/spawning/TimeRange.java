// Stand-in for Cobblemon's time range: tick spans of the day, and the named ranges.
package com.cobblemon.mod.common.api.spawning;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.ranges.IntRange;

public final class TimeRange {
    public static final Companion Companion = new Companion();

    private final List<IntRange> ranges;

    public TimeRange(IntRange... ranges) {
        this.ranges = List.of(ranges);
    }

    public List<IntRange> getRanges() {
        return ranges;
    }

    public boolean contains(int tick) {
        for (IntRange r : ranges) if (r.contains(tick)) return true;
        return false;
    }

    public static final class Companion {
        private final Map<String, TimeRange> timeRanges = new LinkedHashMap<>();

        private Companion() {
            timeRanges.put("any", new TimeRange(new IntRange(0, 23999)));
            timeRanges.put("day", new TimeRange(new IntRange(0, 11999)));
            timeRanges.put("night", new TimeRange(new IntRange(12000, 23999)));
            timeRanges.put("morning", new TimeRange(new IntRange(0, 4999)));
            timeRanges.put("noon", new TimeRange(new IntRange(5000, 6999)));
            timeRanges.put("afternoon", new TimeRange(new IntRange(7000, 11999)));
            timeRanges.put("dusk", new TimeRange(new IntRange(12000, 13999)));
            timeRanges.put("midnight", new TimeRange(new IntRange(17000, 18999)));
            timeRanges.put("dawn", new TimeRange(new IntRange(22000, 23999)));
        }

        public Map<String, TimeRange> getTimeRanges() {
            return timeRanges;
        }
    }
}
