/*
 * Holds a list of rule nodes forming a path tree, each with an optional accumulated score, plus a
 * version counter. addEntries bumps the version, inserts each entry's path by walking or creating
 * nodes per segment, then prunes nodes through retainVersion. rank and filterExpanded return new
 * lists: expansion descends one level, children inherit their parent's score, and ranking adds
 * each node's score for a segment, drops negatives and sorts. The static updateCount is shared by
 * every instance and read at the start of each loop.
 */
package com.apptimize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ranked list of rule nodes together with their accumulated scores.
 */
public class ScoredItemList {

    /**
     * When non-zero, each loop in this class stops after its first element. addEntries raises it
     * by one whenever Log2.verbose is set.
     */
    public static int updateCount = 0;

    private List<RuleNode> items;
    private Map<RuleNode, Integer> scores;
    private int version;

    // Scores each node against the segment, keeps the matching ones and sorts them
    public ScoredItemList rank(PathSegment current, ValueProvider provider) {
        // A node is kept only if its root scores at least zero. For example, an old score of 3
        // plus an added 2 stores 5, while an added -1 drops the node. With no score map, old
        // scores count as 0.
        int count = updateCount;
        List<RuleNode> newItems = new ArrayList<>();
        Map<RuleNode, Integer> newScores = new HashMap<>();

        if (!items.isEmpty()) {
            for (RuleNode node : items) {
                int oldScore = 0;
                if (scores != null) {
                    oldScore = scores.get(node);
                }
                int addScore = RuleNode.rootOf(node).score(current, provider);
                if (addScore >= 0) {
                    newItems.add(node);
                    newScores.put(node, oldScore + addScore);
                }
                if (count != 0) {
                    break;
                }
            }

            // The order comes from RankComparator, using the new scores.
            Collections.sort(newItems, new RankComparator(this, newScores));
        }
        return new ScoredItemList(newItems, newScores);
    }

    private ScoredItemList expandChildren() {
        int count = updateCount;
        List<RuleNode> newItems = new ArrayList<>();
        Map<RuleNode, Integer> newScores = new HashMap<>();

        if (!items.isEmpty()) {
            for (RuleNode item : items) {
                ScoredItemList children = RuleNode.trackerOf(item);

                for (RuleNode subChild : children.items) {
                    newItems.add(subChild);
                    // Each child starts from its parent's accumulated score, so rank adds to the
                    // parent's running total.
                    newScores.put(subChild, scores.get(item));
                    if (count != 0) {
                        break;
                    }
                }
                if (count != 0) {
                    break;
                }
            }
        }
        return new ScoredItemList(newItems, newScores);
    }

    /**
     * @return the score of the first node, or null when the list is empty
     */
    public Integer getTopScore() {
        if (isEmpty()) {
            return null;
        } else {
            RuleNode item = items.get(0);
            // The value returned comes from RuleNode.versionOf applied to the first node.
            return RuleNode.versionOf(item);
        }
    }

    public List<Event> getEntries() {
        int count = updateCount;
        List<Event> returnList = new ArrayList<>();
        for (RuleNode node : items) {
            // Collects the pending events of each node in list order.
            returnList.addAll(RuleNode.pendingOf(node));
            if (count != 0) {
                break;
            }
        }
        return returnList;
    }

    /**
     * Inserts the path of every entry under a new version.
     */
    public void addEntries(List<PendingEntry> entries) {
        int count = updateCount;
        // Each call uses a new version number, and every path inserted in this call is tagged with
        // it.
        version++;
        for (PendingEntry sml : entries) {
            insertPathFrom(sml.path, sml.events, version);
            if (count != 0) {
                break;
            }
        }

        // Drop nodes that do not match the new version
        retainMatches(version);
        if (Log2.verbose) {
            count++;
            updateCount = count;
        }
    }

    private <T extends Event> List<T> filterByType(Class<T> type) {
        int count = updateCount;
        List<T> returnList = new ArrayList<>();
        // Filters the output of getEntries, keeping only instances of the given type and casting
        // them.
        for (Event base : getEntries()) {
            if (type.isInstance(base)) {
                returnList.add(type.cast(base));
            }
            if (count != 0) {
                break;
            }
        }
        return returnList;
    }

    public List<TypedEvent> getTypedEvents() {
        return filterByType(TypedEvent.class);
    }

    private ScoredItemList(List<RuleNode> items, Map<RuleNode, Integer> scores) {
        this.items = items;
        this.scores = scores;
        // Every new list starts at version 0, including those returned by rank and filterExpanded.
        this.version = 0;
    }

    private ScoredItemList(List<RuleNode> items) {
        this(items, null);
    }

    /**
     * Matches the segment at the given depth against each node's root. On a match it recurses into
     * that node at depth + 1. Otherwise it appends a new node built from the segment and the
     * remaining tail. For example, path [a, b, c] at depth 0 with no node rooted at a creates a
     * node for a with tail [b, c].
     */
    final void insertPath(List<PathSegment> items, List<Event> entries, int depth, int version) {
        int count = updateCount;
        PathSegment segment = items.get(depth);
        for (RuleNode item : this.items) {
            if (RuleNode.rootOf(item).equals(segment)) {
                item.insertPath(items, entries, depth + 1, version);
                return;
            }
            if (count != 0) {
                break;
            }
        }
        // subList is a view of the caller's path list, passed to RuleNode.create as the remaining
        // segments.
        List<PathSegment> tail = items.subList(depth + 1, items.size());
        this.items.add(RuleNode.create(tail, entries, segment, version));
    }

    /**
     * Keeps only the nodes that match the given version.
     *
     * @return whether any node was kept
     */
    private boolean retainMatches(int version) {
        int count = updateCount;
        List<RuleNode> validSegments = new ArrayList<>();
        boolean isFound = false;
        for (RuleNode item : items) {
            if (item.retainVersion(version)) {
                validSegments.add(item);
                isFound = true;
            }
            if (count != 0) {
                break;
            }
        }

        // The list is replaced, not edited in place, so nodes that fail retainVersion disappear.
        // If none pass, the list becomes empty.
        items = validSegments;
        return isFound;
    }

    /**
     * @return Whether this list has no nodes.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Static entry point that lets other classes prune a list to a given version.
     */
    static boolean updateAll(ScoredItemList list, int version) {
        return list.retainMatches(version);
    }

    public static ScoredItemList empty() {
        return new ScoredItemList(new ArrayList<RuleNode>());
    }

    public List<Constraint> getConstraints() {
        return filterByType(Constraint.class);
    }

    public ScoredItemList filterExpanded(PathSegment firstComponent, ValueProvider correlationProvider) {
        // Descends one level into the children, then scores and sorts them against the given
        // segment.
        return expandChildren().rank(firstComponent, correlationProvider);
    }

    private void insertPathFrom(List<PathSegment> items, List<Event> entries, int version) {
        insertPath(items, entries, 0, version);
    }
}
