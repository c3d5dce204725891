/*
 * Runnable that captures its four values at construction, so that run(), wherever it is scheduled,
 * calls the engine's processMetaData with those same values.
 */
package com.apptimize;

class MetaDataFetchTask implements Runnable {
    final ApptimizeEngine owner;
    final ConfigUpdate metaData;
    final String urlHash;
    final String etag;
    final boolean force;

    MetaDataFetchTask(ApptimizeEngine owner, ConfigUpdate metaData, String urlHash, String etag, boolean force) {
        this.owner = owner;
        this.metaData = metaData;
        this.urlHash = urlHash;
        this.etag = etag;
        this.force = force;
    }

    @Override
    public void run() {
        owner.processMetaData(metaData, urlHash, etag, force);
    }
}
