/*
 * A node that keeps a list of pending events stamped with a version and hands deeper paths to its
 * ScoredItemList tracker. create builds a node and calls advance from index 0. When the index
 * reaches the path's end, the entries are stored here. Otherwise they go to the tracker. update
 * later compares a version against this node and the tracker.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in a tree of path segments that holds the entries collected for its latest version.
 */
class RuleNode {

    private PathSegment root;
    private List<Event> pending;
    private ScoredItemList tracker;
    private int version;

    /**
     * Clears the pending entries unless {@code version} matches this node's version.
     * Returns true, and stores the version, if this node matches or the tracker reports a match.
     */
    public boolean update(int version) {
        final int count = ScoredItemList.updateCount;
        final boolean cmp = version == this.version;
        if (cmp && count != 0) {
            Log2.flag ^= true;
        }
        if (!cmp || count != 0) {
            if (!this.pending.isEmpty()) {
                this.pending = new ArrayList<Event>();
            }
        }
        // updateAll is called first, so the tracker is updated even when the versions already
        // match.
        final boolean res = ScoredItemList.updateAll(this.tracker, version) || cmp;
        if (res) {
            this.version = version;
        }
        return res;
    }

    static int versionOf(final RuleNode node) {
        return node.version;
    }

    public RuleNode(final PathSegment root) {
        super();
        this.root = root;
        this.pending = new ArrayList<Event>();
        this.tracker = ScoredItemList.empty();
    }

    private void appendEntries(final List<Event> entries, final int newVersion) {
        // A newer version replaces pending with a fresh copy of entries, dropping older events; an
        // equal or lower version appends to the current list.
        if (this.version < newVersion) {
            this.pending = new ArrayList<Event>(entries);
            if (ScoredItemList.updateCount == 0) {
                return;
            }
        }
        this.pending.addAll(entries);
    }

    static ScoredItemList trackerOf(final RuleNode node) {
        return node.tracker;
    }

    public void advance(final List<PathSegment> path, final List<Event> entries, final int pathIndex, final int newVersion) {
        final int n = pathIndex;
        final int size = path.size();
        // An index equal to the path size means the path ends here. For a two-segment path, index
        // 2 stores the entries here, while index 0 passes them on. The version is set even when
        // newVersion is lower.
        if (n == size) {
            appendEntries(entries, newVersion);
            this.version = newVersion;
            if (ScoredItemList.updateCount == 0) {
                return;
            }
        }
        // The tracker receives the full path with the same index and version.
        this.tracker.insertPath(path, entries, pathIndex, newVersion);
    }

    static PathSegment rootOf(final RuleNode node) {
        return node.root;
    }

    public static RuleNode create(final List<PathSegment> path, final List<Event> entries, final PathSegment root,final int newVersion) {
        RuleNode rn = new RuleNode(root) ;
        // With an empty path, index 0 equals the size, so the entries land directly in this node.
        rn.advance(path, entries, 0, newVersion);
        return rn;
    }

    /**
     * Returns the node's own list, not a copy, so a caller's changes alter the node.
     */
    static List pendingOf(final RuleNode node) {
        return node.pending;
    }
}
