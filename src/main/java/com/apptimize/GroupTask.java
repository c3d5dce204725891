/*
 * Wraps a ViewRecord as a Runnable that calls its process method when run. It also keeps a
 * reference to the owning ViewGroupInvocationHandler.
 */
package com.apptimize;

class GroupTask implements Runnable {
    final ViewGroupInvocationHandler owner;
    final ViewRecord node;
    
    GroupTask(ViewGroupInvocationHandler owner, ViewRecord node) {
        this.owner = owner;
        this.node = node;
    }
    
    @Override
    public void run() {
        node.process();
    }
}
