/*
 * Holds one node of a tree of loggers: a name, its Logger, an optional parent link and a table of
 * child nodes keyed by child name. Callers build the tree themselves with addChild and setParent.
 * None of the constructors adds the new node to its parent's children, so each constructor call
 * must be followed by addChild on the parent.
 */
package com.google.code.microlog4android.repository;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;

import java.util.Hashtable;

public class MicrologRepositoryNode extends AbstractRepositoryNode {

	private MicrologRepositoryNode parent;
	private Hashtable<String, MicrologRepositoryNode> children;
	private Logger logger;
	
	public MicrologRepositoryNode(String name, Logger logger) {
		parent = null;
		children = new Hashtable<String, MicrologRepositoryNode>(17);
		this.name = name;
		this.logger = logger;
	}
	
	/**
	 * Stores only the upward link; the parent's child table is left unchanged.
	 */
	public MicrologRepositoryNode(String name, Logger logger, MicrologRepositoryNode parent) {
		this.parent = null;
		children = new Hashtable<String, MicrologRepositoryNode>(17);
		this.name = name;
		this.logger = logger;
		this.parent = parent;
	}
	
	/**
	 * Creates node with a new Logger.
	 */
	public MicrologRepositoryNode(String name, MicrologRepositoryNode parent) {
		this.parent = null;
		children = new Hashtable<String, MicrologRepositoryNode>(17);
		this.name = name;
		this.parent = parent;
		this.logger = new Logger(name);
		// The freshly made Logger is attached to the shared DefaultLoggerRepository instance,
		// which the other constructors leave to the caller.
		logger.setCommonRepository(DefaultLoggerRepository.INSTANCE);
	}
	
	public void addChild(MicrologRepositoryNode child) {
		// Keyed by the child's own name, so adding a second child with the same name replaces the
		// first.
		children.put(child.getName(), child);
	}
	
	public Logger getLogger() {
		return logger;
	}
	
	public MicrologRepositoryNode getChildNode (String name) {
		return children.get(name);
	}
	
	/**
	 * Drops every child link without resetting the children, then resets this node's logger and
	 * forces its level back to DEBUG.
	 */
	public void resetLogger() {
		children.clear();
		logger.resetLogger();
		logger.setLevel(Level.DEBUG);
	}

	public MicrologRepositoryNode getParent() {
		return parent;
	}

	public void setParent(MicrologRepositoryNode parent) {
		this.parent = parent;
	}
}
