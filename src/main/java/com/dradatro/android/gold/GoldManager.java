/*
 * Process-wide holder for the gold product catalog and the monthly and yearly SKUs. Creating the
 * singleton starts a background task that loads the catalog, stores it and posts it as a sticky
 * EventBus event, so subscribers that register later still receive it. Until that happens,
 * getPlanDetails, getBenefit and getMetadata return null. SKUs are read lazily from the project
 * configuration and cached until reset clears them and posts a GoldSkusChangedEvent.
 */
package com.dradatro.android.gold;

import android.content.Context;
import android.os.AsyncTask;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.gold.events.GoldSkusChangedEvent;
import com.dradatro.android.gold.helpers.GoldHelper;
import com.dradatro.android.gold.products.Product;
import com.dradatro.android.gold.products.ProductCatalog;
import com.dradatro.android.gold.products.ProductGroup;
import com.dradatro.android.logging.LoggerFacade;

import org.greenrobot.eventbus.EventBus;

public class GoldManager {

    /**
     * Created lazily by getInstance; after clearInstance, the next call builds a fresh manager and
     * loads the catalog again.
     */
    private static GoldManager instance;

    private ProductCatalog metadata;
    private String monthlySku, yearlySku;

    public GoldManager(Context context){
        // The task keeps only the application context and runs on the shared thread pool rather
        // than the serial executor.
        new MetadataLoadTask(context.getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static GoldManager getInstance(Context context) {
        if(instance == null) {
            // Checks again inside the lock so that two threads passing the first check together
            // create only one instance.
            synchronized (GoldManager.class) {
                if(instance == null)
                    instance = new GoldManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    private String getMonthlySku() {
        // Read once from the configuration and reused until reset sets it back to null.
        if(monthlySku == null) {
            monthlySku = ApplicationStatus.getInstance().getProjectConfiguration().getGoldSkuMonthly();
        }
        return monthlySku;
    }

    private String getYearlySku() {
        if(yearlySku == null) {
            yearlySku = ApplicationStatus.getInstance().getProjectConfiguration().getGoldSkuYearly();
        }
        return yearlySku;
    }

    public ProductGroup getPlanDetails(String planId) {
        if(metadata == null) return null;
        return metadata.findGroup(planId);
    }

    public Product getBenefit(String sku) {
        if(metadata == null) return null;

        return metadata.findProduct(sku);
    }

    public String[] getAllSkus() {
        return ApplicationStatus.getInstance().getProjectConfiguration().getAllGoldSkus();
    }

    // period 0 selects the yearly SKU, anything else the monthly one
    public String getSkuByPeriod(int period) {
        if(period == 0) {
            return getYearlySku();
        } else {
            return getMonthlySku();
        }
    }

    public boolean isGoldSku(String sku) {
        // Linear scan over the configured SKUs; a null sku matches none of them.
        for(String s : getAllSkus()) {
            if(s.equals(sku)) return true;
        }
        return false;
    }

    public ProductCatalog getMetadata() {
        return metadata;
    }

    private class MetadataLoadTask extends AsyncTask<Void, Void, ProductCatalog> {
        private Context context;

        public MetadataLoadTask(Context context) {
            this.context = context;
        }

        protected ProductCatalog loadMetadata(Void... params) {
            return GoldHelper.loadSections(context);
        }

        protected void onMetadataLoaded(ProductCatalog metadata) {
            // Reached from onPostExecute, so the field write and the sticky post happen on the
            // main thread.
            super.onPostExecute(metadata);

            if(metadata != null) {
                GoldManager.this.metadata = metadata;
                EventBus.getDefault().postSticky(GoldManager.this.metadata);
            } else {
                LoggerFacade.error("GoldProvider", "Error loading json metadata");
            }
        }

        @Override
        protected ProductCatalog doInBackground(Void... params) {
            // Runs on a pool thread and delegates the loading to loadMetadata.
            return loadMetadata(params);
        }

        @Override
        protected void onPostExecute(ProductCatalog metadata) {
            onMetadataLoaded(metadata);
        }
    }

    /**
     * Clears the cached SKUs so the next getter call re-reads the configuration, then tells
     * subscribers that the SKUs changed.
     */
    public void reset() {
        monthlySku = null;
        yearlySku = null;
        EventBus.getDefault().post(new GoldSkusChangedEvent());
    }
}
