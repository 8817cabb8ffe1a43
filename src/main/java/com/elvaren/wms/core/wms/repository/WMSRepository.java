/*
 * Gives the warehouse screens one entry point to the local database. The constructor takes every
 * DAO from WMSDatabase and asks each DAO once for the LiveData queries it offers. The getters
 * return those cached handles, so every caller observes the same object for a given query. Writes
 * go through small AsyncTask subclasses, one per DAO operation, and each calls a single DAO method
 * in doInBackground. Most write methods start their task and return at once; the Boolean insert
 * methods and the two serial-list lookups wait on the task with get().
 */
package com.elvaren.wms.core.wms.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.elvaren.wms.R;
import com.elvaren.wms.core.wms.db.WMSDatabase;
import com.elvaren.wms.core.wms.db.dao.BatchDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BatchSerialItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.BinDetailsDao;
import com.elvaren.wms.core.wms.db.dao.DocSchemeDao;
import com.elvaren.wms.core.wms.db.dao.ItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.PickListDao;
import com.elvaren.wms.core.wms.db.dao.PickListSerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.PickListValueDao;
import com.elvaren.wms.core.wms.db.dao.SelectModeDao;
import com.elvaren.wms.core.wms.db.dao.SerialDetailsDao;
import com.elvaren.wms.core.wms.db.dao.SiteCodeDao;
import com.elvaren.wms.core.wms.db.dao.StockPointDao;
import com.elvaren.wms.core.wms.db.dao.TASItemDetailsDao;
import com.elvaren.wms.core.wms.db.dao.WMSClaimsDao;
import com.elvaren.wms.core.wms.db.dao.WMSConfigDao;
import com.elvaren.wms.core.wms.db.dao.WMSUserDao;
import com.elvaren.wms.core.wms.db.entity.BatchDetails;
import com.elvaren.wms.core.wms.db.entity.BatchSerialItemDetails;
import com.elvaren.wms.core.wms.db.entity.BinDetails;
import com.elvaren.wms.core.wms.db.entity.DocScheme;
import com.elvaren.wms.core.wms.db.entity.ItemDetails;
import com.elvaren.wms.core.wms.db.entity.PickList;
import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;
import com.elvaren.wms.core.wms.db.entity.PickList_Value;
import com.elvaren.wms.core.wms.db.entity.SelectMode;
import com.elvaren.wms.core.wms.db.entity.SerialDetails;
import com.elvaren.wms.core.wms.db.entity.SiteCode;
import com.elvaren.wms.core.wms.db.entity.StockPoint;
import com.elvaren.wms.core.wms.db.entity.TASItemDetails;
import com.elvaren.wms.core.wms.db.entity.WMSClaims;
import com.elvaren.wms.core.wms.db.entity.WMSConfig;
import com.elvaren.wms.core.wms.db.entity.WMSUser;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Beyond DAO references and LiveData handles, an instance holds no data of its own. Two
 * repositories built from the same Application each call the DAO query methods again and so keep
 * separate handle sets. Any changes they share reach each other only through the database.
 */
public class WMSRepository {

    /**
     * These DAO handles are assigned once in the constructor and never replaced. Each write or
     * lookup passes the matching DAO into a new task, so the DAO call runs inside doInBackground
     * rather than on the calling thread.
     */
    private WMSConfigDao wmsConfigDao;
    private WMSUserDao wmsUserDao;
    private WMSClaimsDao wmsClaimsDao;
    private SiteCodeDao siteCodeDao;
    private DocSchemeDao docSchemeDao;
    private StockPointDao stockPointDao;
    private BinDetailsDao binDetailsDao;
    private ItemDetailsDao itemDetailsDao;
    private TASItemDetailsDao tasitemDetailsDao;
    private BatchDetailsDao batchDetailsDao;
    private SerialDetailsDao serialDetailsDao;
    private PickListSerialDetailsDao pickListSerialDetailsDao;
    private BatchSerialItemDetailsDao batchSerialItemDetailsDao;
    private PickListDao pickListDao;
    private SelectModeDao selectModeDao;
    private PickListValueDao pickListValueDao;
    private List<PickListSerialDetails> serialList;


    /**
     * The constructor creates these LiveData handles once, and the getters below return them
     * unchanged. Every observer of, for example, the config therefore shares one object. Only
     * allPickedItemsLD can be swapped later, through setAllPickedItemsLD.
     */
    private LiveData<WMSConfig> wmsConfigLD;
    private LiveData<WMSUser> wmsUserLD;
    private LiveData<WMSClaims> wmsClaimsLD;
    private LiveData<SiteCode> siteCodeLD;
    private LiveData<List<SiteCode>> siteCodeListLD;
    /**
     * Doc scheme and stock point handles come in put-away and take-away pairs. The same DAO query
     * is built twice, once with each module key read from string resources. Each pair holds the
     * selected row plus the full list for that module.
     */
    private LiveData<DocScheme> putawaySelectedDocSchemeLD;
    private LiveData<List<DocScheme>> putawayDocSchemeListLD;
    private LiveData<DocScheme> takeawaySelectedDocSchemeLD;
    private LiveData<List<DocScheme>> takeawayDocSchemeListLD;
    private LiveData<StockPoint> putawaySelectedStockPointLD;
    private LiveData<List<StockPoint>> putawayStockPointListLD;
    private LiveData<StockPoint> takeawaySelectedStockPointLD;
    private LiveData<List<StockPoint>> takeawayStockPointListLD;

    /**
     * There are four bin handles, each its own DAO query: the selected bin, every bin, the
     * selected bin for the pick-list flow, and the one from getBinDetailsLiveData.
     */
    private LiveData<BinDetails> selectedBinLD;
    private LiveData<List<BinDetails>> allBinListLD;
    private LiveData<BinDetails> selectedPickListBinLD;
    private LiveData<BinDetails> binDetailsLD;

    /**
     * Item handles exist for two parallel tables, ItemDetails and TASItemDetails, each with a
     * selected scanned row and a full scanned list. The batch, serial and batch-serial item lists
     * follow them.
     */
    private LiveData<ItemDetails> selectedItemLD;
    private LiveData<List<ItemDetails>> allItemsLD;
    private LiveData<TASItemDetails> tasselectedItemLD;
    private LiveData<List<TASItemDetails>> tasallItemsLD;
    private LiveData<List<BatchDetails>> allbatchDetailsLD;
    private LiveData<List<SerialDetails>> allserialDetailsLD;
    private LiveData<List<BatchSerialItemDetails>> allbatchSerialItemsLD;

    /**
     * Pick-list handles cover the assigned list, the unassigned list and the selected pick list.
     * The picked bins and picked items are grouped here but come from the bin and item DAOs, not
     * the pick-list DAO.
     */
    private LiveData<List<PickList>> assignedPickList;
    private LiveData<List<PickList>> unassignedPickList;
    private LiveData<PickList> pickedPickList;
    private LiveData<List<BinDetails>> pickedBinList;
    private LiveData<List<ItemDetails>> allPickedItemsLD;
    private LiveData<List<ItemDetails>> allPickGroupItemLD;


    /**
     * The positive-quantity handle comes from getPopulatedBatchSerialItems, so whatever filter
     * selects those rows lives in that DAO query, not in this class.
     */
    private LiveData<List<BatchSerialItemDetails>> allItemWithPositiveQty;
    private LiveData<SelectMode> selectModeLD;
    private LiveData<PickList_Value> pickListValue;


    /**
     * Builds every DAO and every LiveData handle up front, so the getters never touch the database
     * themselves. The Application is used only inside this constructor, to open WMSDatabase and to
     * read the module key strings; it is not stored in a field.
     */
    public WMSRepository(Application application) {
        WMSDatabase wmsDB = WMSDatabase.getDatabase(application);
        // The DAOs must be assigned before the LiveData block below, because that block calls
        // query methods on them; reordering the two blocks would hit null DAO fields.
        wmsConfigDao = wmsDB.wmsConfigDao();
        wmsUserDao = wmsDB.wmsUserDao();
        wmsClaimsDao = wmsDB.wmsClaimsDao();
        siteCodeDao = wmsDB.siteCodeDao();
        docSchemeDao = wmsDB.docSchemeDao();
        stockPointDao = wmsDB.stockPointDao();
        binDetailsDao = wmsDB.binDetailsDao();
        itemDetailsDao = wmsDB.itemDetailsDao();
        tasitemDetailsDao = wmsDB.tasitemDetailsDao();
        batchDetailsDao = wmsDB.batchDetailsDao();
        serialDetailsDao = wmsDB.serialDetailsDao();
        pickListSerialDetailsDao = wmsDB.pickListSerialDetailsDao();
        batchSerialItemDetailsDao = wmsDB.batchSerialItemDetailsDao();
        pickListDao = wmsDB.pickListDao();
        selectModeDao = wmsDB.selectModeDao();
        pickListValueDao = wmsDB.pickListValueDao();





        // Each handle is fetched exactly once. The getters return these objects and never call the
        // DAO again, so a caller that wants a freshly built query cannot get one from this class.
        wmsConfigLD = wmsConfigDao.getConfigLiveData();
        wmsUserLD = wmsUserDao.getUserLiveData();
        wmsClaimsLD = wmsClaimsDao.getWMSClaimsLiveData();
        siteCodeLD = siteCodeDao.getSelectedSiteCodeLiveData();
        siteCodeListLD = siteCodeDao.getAllSiteCodeLiveData();
        // Only the module key differs between the four doc scheme queries and the four stock point
        // queries. The put-away key feeds the first pair of each, and the take-away key feeds the
        // second pair.
        putawaySelectedDocSchemeLD = docSchemeDao.getModuleSelectedDocSchemeLiveData(application.getString(R.string.putaway_module_key));
        putawayDocSchemeListLD = docSchemeDao.getModuleAllDocSchemeLiveData(application.getString(R.string.putaway_module_key));
        takeawaySelectedDocSchemeLD = docSchemeDao.getModuleSelectedDocSchemeLiveData(application.getString(R.string.takeaway_module_key));
        takeawayDocSchemeListLD = docSchemeDao.getModuleAllDocSchemeLiveData(application.getString(R.string.takeaway_module_key));
        putawaySelectedStockPointLD = stockPointDao.getModuleSelectedStockPointLiveData(application.getString(R.string.putaway_module_key));
        putawayStockPointListLD = stockPointDao.getModuleAllStockPointLiveData(application.getString(R.string.putaway_module_key));
        takeawaySelectedStockPointLD = stockPointDao.getModuleSelectedStockPointLiveData(application.getString(R.string.takeaway_module_key));
        takeawayStockPointListLD = stockPointDao.getModuleAllStockPointLiveData(application.getString(R.string.takeaway_module_key));

        selectedBinLD = binDetailsDao.getSelectedBin();
        allBinListLD = binDetailsDao.getAllBin();
        selectedPickListBinLD = binDetailsDao.getPickListSelectedBin();
        binDetailsLD = binDetailsDao.getBinDetailsLiveData();

        // Separate DAOs serve ItemDetails and TASItemDetails, so a row scanned into one table
        // never shows up in the other table's handles.
        selectedItemLD = itemDetailsDao.getSelectedScannedItem();
        allItemsLD = itemDetailsDao.getAllScannedItems();
        tasselectedItemLD = tasitemDetailsDao.getSelectedScannedItem();
        tasallItemsLD = tasitemDetailsDao.getAllScannedItems();
        tasselectedItemLD = tasitemDetailsDao.getSelectedScannedItem();
        tasallItemsLD = tasitemDetailsDao.getAllScannedItems();

        allbatchDetailsLD = batchDetailsDao.getAllInsertedBatchs();
        allserialDetailsLD = serialDetailsDao.getAllInsertedBatchs();
        allbatchSerialItemsLD = batchSerialItemDetailsDao.getAllInsertedBatchSerialitems();

        // The assigned and unassigned pick-list handles are two distinct DAO queries rather than
        // one list filtered here, so each observer receives only its own query's rows.
        assignedPickList = pickListDao.getAllAssignedPickList();
        unassignedPickList = pickListDao.getAllUnassignedPickList();
        pickedPickList = pickListDao.getSelectedPickList();
        pickedBinList = binDetailsDao.getAllPickedBin();
        allPickedItemsLD = itemDetailsDao.getAllPickedItemsLD();
        allPickGroupItemLD = itemDetailsDao.getAllPickedGroupedItemsLD();

        allItemWithPositiveQty = batchSerialItemDetailsDao.getPopulatedBatchSerialItems();

        // Select mode and the pick-list value are each exposed as one selected row, with no list
        // handle beside them.
        selectModeLD = selectModeDao.getSelectModeLD();
        pickListValue = pickListValueDao.getSelectedValue();



    }

    /**
     * Each getter returns the handle built in the constructor and does no work. Repeated calls
     * return the same instance, and observers added through any getter share its updates.
     */
    public LiveData<WMSConfig> getConfigLiveData() {
        return wmsConfigLD;
    }

    public LiveData<WMSUser> getUserLiveData() {
        return wmsUserLD;
    }

    public LiveData<WMSClaims> getClaimsLiveData() {
        return wmsClaimsLD;
    }

    public LiveData<SiteCode> getSelectedSiteCodeLD() {
        return siteCodeLD;
    }

    public LiveData<List<SiteCode>> getAllSiteCodeLD() {
        return siteCodeListLD;
    }

    /**
     * The put-away and take-away getters return handles built from different module keys.
     * Observing the wrong one simply shows the other module's rows; no error is raised.
     */
    public LiveData<DocScheme> getSelectedPutAwayDocSchemeLD() {
        return putawaySelectedDocSchemeLD;
    }

    public LiveData<DocScheme> getSelectedTakeAwayDocSchemeLD() {
        return takeawaySelectedDocSchemeLD;
    }

    public LiveData<List<DocScheme>> getPutAwayAllDocSchemeLD() {
        return putawayDocSchemeListLD;
    }

    public LiveData<List<DocScheme>> getTakeAwayAllDocSchemeLD() {
        return takeawayDocSchemeListLD;
    }

    public LiveData<StockPoint> getPutAwaySelectedStockPointLD() {
        return putawaySelectedStockPointLD;
    }

    public LiveData<StockPoint> getTakeAwaySelectedStockPointLD() {
        return takeawaySelectedStockPointLD;
    }

    public LiveData<List<StockPoint>> getAllPutAwayStockPointLD() {
        return putawayStockPointListLD;
    }

    public LiveData<List<StockPoint>> getAllTakeAwayStockPointLD() {
        return takeawayStockPointListLD;
    }

    /**
     * Bin getters return the four distinct bin queries; the selected bin and the pick-list
     * selected bin are separate handles and can hold different rows.
     */
    public LiveData<List<BinDetails>> getAllBin() {
        return allBinListLD;
    }

    public LiveData<BinDetails> getSelectedPickListBin() {
        return selectedPickListBinLD;
    }

    public LiveData<BinDetails> getSelectedBin(){
        return selectedBinLD;
    }

    public LiveData<BinDetails> getBinDetailsLD() {
        return binDetailsLD;
    }

    public LiveData<ItemDetails> getSelectedItem() {
        return selectedItemLD;
    }

    public LiveData<List<ItemDetails>> getAllItemDetailsLD() {
        return allItemsLD;
    }

    public LiveData<TASItemDetails> getSelectedTASItem() {
        return tasselectedItemLD;
    }

    public LiveData<List<TASItemDetails>> getAllTASItemDetailsLD() {
        return tasallItemsLD;
    }

    public LiveData<List<BatchSerialItemDetails>> getallbatchSerialItemLiveData() {
        return allbatchSerialItemsLD;
    }

    public LiveData<List<BatchDetails>> getAllbatchDetailsLD() {
        return allbatchDetailsLD;
    }

    public LiveData<List<SerialDetails>> getAllserialDetailsLD() {
        return allserialDetailsLD;
    }

    public LiveData<List<PickList>> getAssignedPickList() {
        return assignedPickList;
    }

    public LiveData<PickList> getSelectedPickList() {
        return pickedPickList;
    }

    public LiveData<List<PickList>> getUnassignedPickList() {
        return unassignedPickList;
    }

    public LiveData<List<BinDetails>> getAllPickedBinLD() {
        return pickedBinList;
    }

    /**
     * Returns the handle last set through setAllPickedItemsLD, or the constructor's DAO query if
     * nothing was set.
     */
    public LiveData<List<ItemDetails>> getAllPickedItemsLD() {
        return allPickedItemsLD;
    }

    public LiveData<List<ItemDetails>> getAllPickedGroupItemsLD() {
        return allPickGroupItemLD;
    }

    public LiveData<List<BatchSerialItemDetails>> getAllItemWithPositiveQty() {
        return allItemWithPositiveQty;
    }

    public LiveData<SelectMode> getSelectModeLD() {
        return selectModeLD;
    }

    public LiveData<PickList_Value> getSelectedValue() {
        return pickListValue;
    }

    /**
     * The task is started and the method returns before the row is written, so a read straight
     * after may not see the new config. No result or error reaches the caller.
     */
    public void insert(WMSConfig wmsConfig){
        new insertAsyncTask(wmsConfigDao).execute(wmsConfig);
    }

    public void insertWMSUser(WMSUser wmsUser){
        new insertWMSUserAsyncTask(wmsUserDao).execute(wmsUser);
    }

    public void insertWMSClaims(WMSClaims wmsClaims){
        new insertWMSClaimsAsyncTask(wmsClaimsDao).execute(wmsClaims);
    }

    /**
     * Like the other void insert methods, this one queues the insert and returns at once; a
     * failure inside the DAO does not come back here.
     */
    public void insertSiteCode(SiteCode siteCode){
        new insertSiteCodeAsyncTask(siteCodeDao).execute(siteCode);
    }

    public void insertDocScheme(DocScheme docScheme){
        new insertDocSchemeAsyncTask(docSchemeDao).execute(docScheme);
    }

    public void insertStockPoint(StockPoint stockPoint){
        new insertStockPointAsyncTask(stockPointDao).execute(stockPoint);
    }

    /**
     * Waits for the insert by calling get() on the task, so the calling thread blocks until the
     * background work finishes. Under execute(), tasks run one at a time on AsyncTask's default
     * serial executor, so get() also waits for any task queued ahead of this one. The method
     * returns true only when the DAO's insert result is above zero.
     */
    public boolean insertBinDetails(BinDetails binDetails) {
        InsertBinDetailsAsyncTask insertBinDetailsAsyncTaskObj = new InsertBinDetailsAsyncTask(binDetailsDao);
        boolean booleanValue;
        try {
            // get() reports a failure in the background computation as ExecutionException and an
            // interrupted wait as InterruptedException. Both are printed and returned as false,
            // the same as a non-positive insert result, so the caller cannot tell the cases apart.
            booleanValue = insertBinDetailsAsyncTaskObj.execute(binDetails).get();
        }catch (ExecutionException | InterruptedException e){
            e.printStackTrace();
            return false;
        }

        // The task returns only true or false, never null, so unboxing booleanValue cannot fail.
        // The branches pass that value straight through.
        if(booleanValue){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Uses the same blocking pattern as insertBinDetails but returns a Boolean object. Every path
     * yields true or false, never null.
     */
    public Boolean insertItemDetails(ItemDetails itemDetails) {
        InsertItemDetailsAsyncTask insertItemDetailsAsyncTaskObj = new InsertItemDetailsAsyncTask(itemDetailsDao);
        try {
            // The task's result is unboxed and tested. For example, an insert result of 5 gives
            // true, while 0 or -1 gives false.
            if(insertItemDetailsAsyncTaskObj.execute(itemDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Counterpart of insertItemDetails for the TASItemDetails table, using its own DAO and task.
     * It returns the same true or false rules.
     */
    public Boolean insertTASItemDetails(TASItemDetails itemDetails) {
        InsertTASItemDetailsAsyncTask insertTASItemDetailsAsyncTaskObj = new InsertTASItemDetailsAsyncTask(tasitemDetailsDao);
        try {
            if(insertTASItemDetailsAsyncTaskObj.execute(itemDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocks for the batch insert and returns true only on a positive DAO result. Exceptions and
     * interruption return false after the stack trace is printed.
     */
    public Boolean insertBatchDetails(BatchDetails batchDetails) {
        InsertBatchDetailsAsyncTask insertBatchDetailsAsyncTask = new InsertBatchDetailsAsyncTask(batchDetailsDao);
        try {
            if(insertBatchDetailsAsyncTask.execute(batchDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocks for the batch-serial item insert, with the same positive-result rule and the same
     * false-on-exception handling.
     */
    public Boolean insertBatchSerialItemDetails(BatchSerialItemDetails batchSerialItemDetails) {
        InsertBatchSerialItemDetailsAsyncTask insertBatchSerialItemDetailsAsyncTask = new InsertBatchSerialItemDetailsAsyncTask(batchSerialItemDetailsDao);
        try {
            if(insertBatchSerialItemDetailsAsyncTask.execute(batchSerialItemDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Blocks for the serial insert, with the same rules as the other Boolean inserts.
     */
    public Boolean insertSerialDetails(SerialDetails serialDetails) {
        InsertSerialDetailsAsyncTask insertSerialDetailsAsyncTask = new InsertSerialDetailsAsyncTask(serialDetailsDao);
        try {
            if(insertSerialDetailsAsyncTask.execute(serialDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one pick-list serial row and waits for it. A later getSerialList call therefore
     * starts only after this row is in place, because get() has already returned.
     */
    public Boolean insertPickListSerialDetails(PickListSerialDetails serialDetails) {
        InsertPickListSerialDetailsAsyncTask insertSerialDetailsAsyncTask = new InsertPickListSerialDetailsAsyncTask(pickListSerialDetailsDao);
        try {
            if(insertSerialDetailsAsyncTask.execute(serialDetails).get()){
                return true;
            }else {
                return false;
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pick lists, select mode and pick-list values are inserted without waiting, so the DAO's
     * insert result is never seen here.
     */
    public void insertPickList(PickList pickList){
        new insertPickListAsyncTask(pickListDao).execute(pickList);
    }

    public void insertSelectMode(SelectMode selectMode){
        new insertSelectModeAsyncTask(selectModeDao).execute(selectMode);
    }

    public void insertPicklistValue(PickList_Value picklistvalue){
        new insertPickListValueAsyncTask(pickListValueDao).execute(picklistvalue);
    }

    /**
     * Passes the whole config object to the DAO's update; which row changes is decided by that DAO
     * method.
     */
    public void update(WMSConfig wmsConfig) {
        new updateConfigAsyncTask(wmsConfigDao).execute(wmsConfig);
    }

    /**
     * The DocScheme is passed whole to updateDocScheme, so any field that method writes comes from
     * this object as the caller left it.
     */
    public void updateDocSchemeSelectionFlag(DocScheme docScheme) {
        new updateDocSchemeSelectionFlagAsyncTask(docSchemeDao).execute(docScheme);
    }

    public void updateStockPointSelectionFlag(StockPoint stockPoint) {
        new updateStockPointSelectionFlagAsyncTask(stockPointDao).execute(stockPoint);
    }

    /**
     * Like the doc scheme and stock point selection updates, this queues a whole-object DAO call
     * and returns at once.
     */
    public void updateSiteCodeDefaultFlag(SiteCode siteCode) {
        new updateSiteCodeDefaultFlagAsyncTask(siteCodeDao).execute(siteCode);
    }

    public void updateBinDetails(BinDetails binDetails) {
        new updateBinAsyncTask(binDetailsDao).execute(binDetails);
    }

    /**
     * Only the bin's getBinCapacity() value and its bin code reach the DAO; every other field of
     * binDetails is ignored. The new value must therefore already be in binCapacity when this is
     * called.
     */
    public void updateBinAvailCapacity(BinDetails binDetails) {
        new updateBinAvailCapacityAsyncTask(binDetailsDao).execute(binDetails);
    }

    /**
     * Sends just the capacity override flag and the bin code. Other fields of the bin are not
     * written.
     */
    public void updateBinCapacityOverrideFlag(BinDetails binDetails) {
        new updateBinCapacityOverrideFlagAsyncTask(binDetailsDao).execute(binDetails);
    }

    /**
     * Sends just the assortment override flag and the bin code, through its own task and DAO
     * method.
     */
    public void updateOverrideAssortmentFlag(BinDetails binDetails) {
        new updateBinAssortmentOverrideFlagAsyncTask(binDetailsDao).execute(binDetails);
    }

    /**
     * Sends the item quantity and item number, plus a timestamp that is read when the background
     * task runs.
     */
    public void updateItemQty(ItemDetails itemDetails) {
        new updateItemQtyAsyncTask(itemDetailsDao).execute(itemDetails);
    }
    /**
     * This overload is chosen by the argument's compile-time type. A TASItemDetails goes to the
     * TAS DAO, while a reference declared as ItemDetails always reaches the item table.
     */
    public void updateItemQty(TASItemDetails itemDetails) {
        new updateTASItemQtyAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }

    /**
     * Updates a BatchSerialItemDetails quantity by item number alone. Unlike the ItemDetails and
     * TAS variants, it sends no timestamp and no batch/serial number.
     */
    public void updateBatchSerialScanItemQty(BatchSerialItemDetails batchSerialItemDetails) {
        new updateBatchSerialItemScanQtyAsyncTask(batchSerialItemDetailsDao).execute(batchSerialItemDetails);
    }

    /**
     * Goes through the item DAO's updateBatchSerialItemQty. That method receives quantity, time,
     * item number and batch/serial number together.
     */
    public void updateBatchSerialItemQty(ItemDetails itemDetails) {
        new updateBatchSerialItemQtyAsyncTask(itemDetailsDao).execute(itemDetails);
    }
    /**
     * TAS counterpart of updateBatchSerialItemQty, sending the same four values to the TAS DAO.
     */
    public void updateBatchSerialTASItemQty(TASItemDetails itemDetails) {
        new updateBatchSerialTASItemQtyAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }

    /**
     * Runs the DAO's updateCurrentBinItemQtyZero with no arguments, so which rows are zeroed is
     * fixed inside that query.
     */
    public void updateAllItemQtyZero(){
        new updateAllItemQtyZeroAsyncTask(itemDetailsDao).execute();
    }

    public void updateAllTASItemQtyZero(){
        new updateAllTASItemQtyZeroAsyncTask(tasitemDetailsDao).execute();
    }

    /**
     * Whole-row updates. The ItemDetails and TASItemDetails overloads are picked at compile time
     * by the argument type, each through its own DAO.
     */
    public void updateItemDetails(ItemDetails itemDetails){
        new updateItemAsyncTask(itemDetailsDao).execute(itemDetails);
    }
    public void updateItemDetails(TASItemDetails itemDetails){
        new updateTASItemAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }

    public void updateBatchSerialItemDetails(BatchSerialItemDetails itemDetails){
        new updateBatchSerialItemAsyncTask(batchSerialItemDetailsDao).execute(itemDetails);
    }

    public void updateSerialDetails(SerialDetails serialDetails){
        new updateSerialAsyncTask(serialDetailsDao).execute(serialDetails);
    }

    public void updateBatchDetails(BatchDetails batchDetails){
        new updateBatchAsyncTask(batchDetailsDao).execute(batchDetails);
    }

    /**
     * Three overloads, picked by the argument's compile-time type, send the stock override flag
     * and item number to the item, TAS item or batch-serial item DAO.
     */
    public void updateItemStockOverrideFlag(ItemDetails itemDetails) {
        new updateItemStockOverrideFlagAsyncTask(itemDetailsDao).execute(itemDetails);
    }
    public void updateItemStockOverrideFlag(TASItemDetails itemDetails) {
        new updateTASItemStockOverrideFlagAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }
    public void updateItemStockOverrideFlag(BatchSerialItemDetails itemDetails) {
        new updateBatchSerialItemStockOverrideFlagAsyncTask(batchSerialItemDetailsDao).execute(itemDetails);
    }

    /**
     * Sends only the assigned flag and the pick list id; the rest of the PickList is ignored.
     */
    public void updatePickListAssignFlag(PickList pickList) {
        new updatePickListAssignFlagAsyncTask(pickListDao).execute(pickList);
    }

    /**
     * Sends only the selection flag and the pick list id.
     */
    public void updatePickListSelectionFlag(PickList pickList) {
        new updatePickListSelectionFlagAsyncTask(pickListDao).execute(pickList);
    }


    /**
     * A whole-object update through the DAO, unlike the two flag-only methods above.
     */
    public void updatePickList(PickList pickList){
        new updatePickListAsyncTask(pickListDao).execute(pickList);
    }

    /**
     * Runs on a task declared as a non-static inner class, so the task keeps a reference to this
     * repository until it finishes.
     */
    public void updateSelectMode(SelectMode selectedSelectMode){
        new updateSelectModeAsyncTask(selectModeDao).execute(selectedSelectMode);
    }

    public void updatePicklistMode(PickList_Value pickList_value){
        new updatePickListModeAsyncTask(pickListValueDao).execute(pickList_value);
    }


    /**
     * Blocks until the pick-list serial rows for the item's unique id are read, then returns them.
     * Any exception, whether from the wait or from the task, returns null. Callers therefore have
     * to handle null as well as an empty list.
     */
    public List<PickListSerialDetails> getSerialList(ItemDetails itemDetails){
        try {
            // get() ties this call to the serial executor, so the lookup runs after every task
            // already queued, including pending fire-and-forget inserts and deletes.
            List<PickListSerialDetails> lst = new getPickListSerialValueAsyncTask(pickListSerialDetailsDao).execute(itemDetails).get();
            return lst;
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Same as getSerialList, but the lookup key is the item's getItemNo() rather than
     * getUniqueId(). It also returns null on any exception.
     */
    public List<PickListSerialDetails> getSerialListWRTItem(ItemDetails itemDetails){
        try {
            List<PickListSerialDetails> lst = new getPickListSerialWRTItemidValueAsyncTask(pickListSerialDetailsDao).execute(itemDetails).get();
            return lst;
        }catch (Exception e){
            return null;
        }
    }


    /**
     * Queues the DAO's deselect-all call and returns at once. No pick list is passed, so the DAO
     * method alone decides which rows change.
     */
    public void deselectAllPickList(){
        new deselectAllPickListAsyncTask(pickListDao).execute();
    }

    /**
     * Clears the config table. Like every other delete method here, it returns before the delete
     * has run.
     */
    public void deleteAll() {
        new deleteConfigAsyncTask(wmsConfigDao).execute();
    }

    public void deleteAllWMSUser() {
        new deleteWMSUserAsyncTask(wmsUserDao).execute();
    }

    public void deleteAllWMSClaims() {
        new deleteWMSClaimsAsyncTask(wmsClaimsDao).execute();
    }

    public void deleteAllSiteCode() {
        new deleteAllSiteCodeAsyncTask(siteCodeDao).execute();
    }

    public void deleteAllStockPoints() {
        new deleteAllStockPointsAsyncTask(stockPointDao).execute();
    }

    /**
     * Both strings are stored in the task's fields when it is built, and doInBackground passes
     * them to the DAO unchanged.
     */
    public void deleteAllStockPointsBySiteCodeAndFor(String siteCode, String locCodeFor) {
        new deleteAllStockPointsBySiteCodeAndForAsyncTask(stockPointDao, siteCode, locCodeFor).execute();
    }

    public void deleteAllDocSchemes() {
        new deleteAllDocSchemesAsyncTask(docSchemeDao).execute();
    }

    /**
     * Routes docSchemeFor into the DocSchemeDao method deleteAllBySiteCodeAndLocCodeFor as its
     * second argument.
     */
    public void deleteAllDocSchemesBySiteCodeAndFor(String siteCode, String docSchemeFor) {
        new deleteAllDocSchemesBySiteCodeAndForAsyncTask(docSchemeDao, siteCode, docSchemeFor).execute();
    }

    public void deleteAllBinDetails() {
        new deleteBinDetailsAsyncTask(binDetailsDao).execute();
    }

    /**
     * Passes only the item number to the DAO. Whether one row or several go depends on how many
     * rows that DAO method matches.
     */
    public void deleteItem(ItemDetails itemDetails) {
        new deleteItemAsyncTask(itemDetailsDao).execute(itemDetails);
    }
    public void deleteItem(TASItemDetails itemDetails) {
        new deleteTASItemAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }

    /**
     * Sends the item number together with the batch/serial number, a narrower key than deleteItem,
     * which sends the item number alone.
     */
    public void deleteBatchSerialItem(ItemDetails itemDetails) {
        new deleteBatchSerialItemAsyncTask(itemDetailsDao).execute(itemDetails);
    }

    public void deleteBatchSerialItem(TASItemDetails itemDetails) {
        new deleteBatchSerialTASItemAsyncTask(tasitemDetailsDao).execute(itemDetails);
    }

    /**
     * Sends the serial row's unique id together with its serial id.
     */
    public void deleteSerialWRTUniqeId(PickListSerialDetails pickListSerialDetails){
        new deletePickListSerialAsyncTask(pickListSerialDetailsDao).execute(pickListSerialDetails);
    }

    /**
     * Sends only getItemId() from the serial row.
     */
    public void deleteSerialWRTItemId(PickListSerialDetails pickListSerialDetails){
        new deletePickListSerialWRTItemAsyncTask(pickListSerialDetailsDao).execute(pickListSerialDetails);
    }



    /**
     * Also queued by clearDataForLogout. Both paths start the same task class on the item DAO.
     */
    public void deleteAllItems() {
        new deleteAllItemsAsyncTask(itemDetailsDao).execute();
    }

    public void deleteAllTASItems() {
        new deleteAllTASItemsAsyncTask(tasitemDetailsDao).execute();
    }

    public void deleteAllBatchs() {
        new deleteAllBatchsAsyncTask(batchDetailsDao).execute();
    }

    public void deleteAllbatchSerialItems() {
        new deleteAllBatchSerialItemAsyncTask(batchSerialItemDetailsDao).execute();
    }

    public void deleteAllSerials() {
        new deleteAllSerialsAsyncTask(serialDetailsDao).execute();
    }

    public void deleteAllPickListSerials() {
        new deleteAllPickListSerialsAsyncTask(pickListSerialDetailsDao).execute();
    }

    /**
     * Only getPickListId() is used to choose the row; the other fields of the PickList are
     * ignored.
     */
    public void deletePickList(PickList pickList) {
        new deletePickListAsyncTask(pickListDao).execute(pickList);
    }

    public void deleteAllPickList() {
        new deleteAllPickListAsyncTask(pickListDao).execute();
    }

    public void deleteAllPicklistValues() {
        new deleteAllPickListValuesAsyncTask(pickListValueDao).execute();
    }


    /**
     * Replaces the handle that getAllPickedItemsLD returns. Observers already attached to the
     * previous handle keep watching it; only code that calls the getter again sees the new one.
     */
    public void setAllPickedItemsLD(LiveData<List<ItemDetails>> allPickedItemsLD) {
        this.allPickedItemsLD = allPickedItemsLD;
    }

    /**
     * Starts eleven delete tasks in a row. Because execute() uses AsyncTask's serial executor, the
     * deletes run one at a time in this order, and the method returns before any of them has
     * finished.
     */
    public void clearDataForLogout() {
        new deleteAllItemsAsyncTask(itemDetailsDao).execute();
        new deleteAllTASItemsAsyncTask(tasitemDetailsDao).execute();
        new deleteBinDetailsAsyncTask(binDetailsDao).execute();
        new deleteAllPickListAsyncTask(pickListDao).execute();
        new deleteAllSiteCodeAsyncTask(siteCodeDao).execute();
        new deleteWMSClaimsAsyncTask(wmsClaimsDao).execute();
        new deleteWMSUserAsyncTask(wmsUserDao).execute();
        new deleteAllBatchsAsyncTask(batchDetailsDao).execute();
        new deleteAllSerialsAsyncTask(serialDetailsDao).execute();
        new deleteAllPickListSerialsAsyncTask(pickListSerialDetailsDao).execute();
        // Config, stock points, doc schemes, select mode and pick-list values are not touched by
        // this sequence.
        new deleteAllBatchSerialItemAsyncTask(batchSerialItemDetailsDao).execute();
    }


    /**
     * Every task class holds the one DAO it needs. Tasks that take an entity read only params[0],
     * and the public methods that start them always pass exactly one argument.
     */
    private static class insertAsyncTask extends AsyncTask<WMSConfig, Void, Void> {
        private WMSConfigDao mAsyncTaskDao;

        insertAsyncTask(WMSConfigDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final WMSConfig... params) {
            // Runs on the background thread. Returning null matches the Void result type, and
            // nothing is posted back to the caller.
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class insertWMSUserAsyncTask extends AsyncTask<WMSUser, Void, Void> {
        private WMSUserDao mAsyncTaskDao;

        insertWMSUserAsyncTask(WMSUserDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final WMSUser... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class insertWMSClaimsAsyncTask extends AsyncTask<WMSClaims, Void, Void> {
        private WMSClaimsDao mAsyncTaskDao;

        insertWMSClaimsAsyncTask(WMSClaimsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final WMSClaims... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class insertSiteCodeAsyncTask extends AsyncTask<SiteCode, Void, Void> {
        private SiteCodeDao mAsyncTaskDao;

        insertSiteCodeAsyncTask(SiteCodeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final SiteCode... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class insertDocSchemeAsyncTask extends AsyncTask<DocScheme, Void, Void> {
        private DocSchemeDao mAsyncTaskDao;

        insertDocSchemeAsyncTask(DocSchemeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final DocScheme... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private static class insertStockPointAsyncTask extends AsyncTask<StockPoint, Void, Void> {
        private StockPointDao mAsyncTaskDao;

        insertStockPointAsyncTask(StockPointDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final StockPoint... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * A result-bearing insert task: its Boolean becomes the value that get() hands back to
     * insertBinDetails.
     */
    private static class InsertBinDetailsAsyncTask extends AsyncTask<BinDetails, Void, Boolean> {
        private BinDetailsDao mAsyncTaskDao;

        InsertBinDetailsAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final BinDetails... params) {
            // The DAO's insert returns a number, and anything above zero counts as success. For
            // example, 12 gives true and 0 gives false.
            if(mAsyncTaskDao.insert(params[0]) >0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class InsertItemDetailsAsyncTask extends AsyncTask<ItemDetails, Void, Boolean> {
        private ItemDetailsDao mAsyncTaskDao;

        InsertItemDetailsAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final ItemDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class InsertTASItemDetailsAsyncTask extends AsyncTask<TASItemDetails, Void, Boolean> {
        private TASItemDetailsDao mAsyncTaskDao;

        InsertTASItemDetailsAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final TASItemDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class InsertBatchDetailsAsyncTask extends AsyncTask<BatchDetails, Void, Boolean> {
        private BatchDetailsDao mAsyncTaskDao;

        InsertBatchDetailsAsyncTask(BatchDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final BatchDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            } else {
                return false;
            }
        }
    }

    private static class InsertBatchSerialItemDetailsAsyncTask extends AsyncTask<BatchSerialItemDetails, Void, Boolean> {
        private BatchSerialItemDetailsDao mAsyncTaskDao;

        InsertBatchSerialItemDetailsAsyncTask(BatchSerialItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final BatchSerialItemDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class InsertSerialDetailsAsyncTask extends AsyncTask<SerialDetails, Void, Boolean> {
        private SerialDetailsDao mAsyncTaskDao;

        InsertSerialDetailsAsyncTask(SerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final SerialDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class InsertPickListSerialDetailsAsyncTask extends AsyncTask<PickListSerialDetails, Void, Boolean> {
        private PickListSerialDetailsDao mAsyncTaskDao;

        InsertPickListSerialDetailsAsyncTask(PickListSerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Boolean doInBackground(final PickListSerialDetails... params) {
            if(mAsyncTaskDao.insert(params[0])>0){
                return true;
            }else {
                return false;
            }
        }
    }

    private static class insertPickListAsyncTask extends AsyncTask<PickList, Void, Void> {
        private PickListDao mAsyncTaskDao;

        insertPickListAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickList... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    /**
     * Declared without static, so each instance keeps a reference to the enclosing WMSRepository,
     * unlike the static tasks around it.
     */
    private class insertSelectModeAsyncTask extends AsyncTask<SelectMode, Void, Void> {
        private SelectModeDao mAsyncTaskDao;

        insertSelectModeAsyncTask(SelectModeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(SelectMode... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }

    private class insertPickListValueAsyncTask extends AsyncTask<PickList_Value, Void, Void> {
        private PickListValueDao mAsyncTaskDao;

        insertPickListValueAsyncTask(PickListValueDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(PickList_Value... params) {
            mAsyncTaskDao.insert(params[0]);
            return null;
        }
    }


    /**
     * Update and flag tasks follow the same shape as the inserts: one DAO call in doInBackground,
     * with nothing returned.
     */
    private static class updateConfigAsyncTask extends AsyncTask<WMSConfig, Void, Void> {
        private WMSConfigDao mAsyncTaskDao;

        updateConfigAsyncTask(WMSConfigDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final WMSConfig... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class updateDocSchemeSelectionFlagAsyncTask extends AsyncTask<DocScheme, Void, Void> {
        private DocSchemeDao mAsyncTaskDao;

        updateDocSchemeSelectionFlagAsyncTask(DocSchemeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final DocScheme... params) {
            mAsyncTaskDao.updateDocScheme(params[0]);
            return null;
        }
    }

    private static class updateStockPointSelectionFlagAsyncTask extends AsyncTask<StockPoint, Void, Void> {
        private StockPointDao mAsyncTaskDao;

        updateStockPointSelectionFlagAsyncTask(StockPointDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final StockPoint... params) {
            mAsyncTaskDao.updateStockPoint(params[0]);
            return null;
        }
    }

    private static class updateSiteCodeDefaultFlagAsyncTask extends AsyncTask<SiteCode, Void, Void> {
        private SiteCodeDao mAsyncTaskDao;

        updateSiteCodeDefaultFlagAsyncTask(SiteCodeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final SiteCode... params) {
            mAsyncTaskDao.updateSiteCode(params[0]);
            return null;
        }
    }

    private static class updateBinAsyncTask extends AsyncTask<BinDetails, Void, Void> {
        private BinDetailsDao mAsyncTaskDao;

        updateBinAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BinDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    /**
     * The DAO receives a capacity value and a bin code rather than the entity, so the write
     * targets the bin by its code.
     */
    private static class updateBinAvailCapacityAsyncTask extends AsyncTask<BinDetails, Void, Void> {
        private BinDetailsDao mAsyncTaskDao;

        updateBinAvailCapacityAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BinDetails... params) {
            // The value written is whatever getBinCapacity() holds on the passed object when the
            // task runs, not when updateBinAvailCapacity was called.
            mAsyncTaskDao.updateCapacity(params[0].getBinCapacity(), params[0].getBinCode());
            return null;
        }
    }

    private static class updateBinCapacityOverrideFlagAsyncTask extends AsyncTask<BinDetails, Void, Void> {
        private BinDetailsDao mAsyncTaskDao;

        updateBinCapacityOverrideFlagAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BinDetails... params) {
            // The capacity override flag and bin code are read from the argument inside
            // doInBackground, on the background thread.
            mAsyncTaskDao.updateCapacityOverride(params[0].isCapacityOverride(), params[0].getBinCode());
            return null;
        }
    }

    private static class updateBinAssortmentOverrideFlagAsyncTask extends AsyncTask<BinDetails, Void, Void> {
        private BinDetailsDao mAsyncTaskDao;

        updateBinAssortmentOverrideFlagAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BinDetails... params) {
            // Same flag-plus-code pattern as the capacity override, for the assortment override.
            mAsyncTaskDao.updateAssortmentOverride(params[0].isAssortmentOverride(), params[0].getBinCode());
            return null;
        }
    }

    private static class updateItemQtyAsyncTask extends AsyncTask<ItemDetails, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        updateItemQtyAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... params) {
            // System.currentTimeMillis() is read when the task runs, not when updateItemQty was
            // called. A task queued behind others therefore records the later time.
            mAsyncTaskDao.updateQty(params[0].getItemQty(),System.currentTimeMillis(), params[0].getItemNo());
            return null;
        }
    }

    private static class updateTASItemQtyAsyncTask extends AsyncTask<TASItemDetails, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        updateTASItemQtyAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... params) {
            // The TAS quantity update uses the same timing rule: the timestamp is taken in the
            // background task.
            mAsyncTaskDao.updateQty(params[0].getItemQty(),System.currentTimeMillis(), params[0].getItemNo());
            return null;
        }
    }

    private static class updateBatchSerialItemScanQtyAsyncTask extends AsyncTask<BatchSerialItemDetails, Void, Void> {
        private BatchSerialItemDetailsDao mAsyncTaskDao;

        updateBatchSerialItemScanQtyAsyncTask(BatchSerialItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BatchSerialItemDetails... params) {
            // Unlike the ItemDetails and TAS quantity updates, no timestamp is sent here.
            mAsyncTaskDao.updateQty(params[0].getItemQty(), params[0].getItemNo());
            return null;
        }
    }

    private static class updateBatchSerialItemQtyAsyncTask extends AsyncTask<ItemDetails, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        updateBatchSerialItemQtyAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... params) {
            // Four values go to the DAO: quantity, the run-time timestamp, item number and
            // batch/serial number.
            mAsyncTaskDao.updateBatchSerialItemQty(params[0].getItemQty(),System.currentTimeMillis(), params[0].getItemNo(), params[0].getBatchSerialNo());
            return null;
        }
    }

    private static class updateBatchSerialTASItemQtyAsyncTask extends AsyncTask<TASItemDetails, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        updateBatchSerialTASItemQtyAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... params) {
            mAsyncTaskDao.updateBatchSerialItemQty(params[0].getItemQty(),System.currentTimeMillis(), params[0].getItemNo(), params[0].getBatchSerialNo());
            return null;
        }
    }

    /**
     * Takes no input: the parameter type is Void, and the public method calls execute() with no
     * arguments.
     */
    private static class updateAllItemQtyZeroAsyncTask extends AsyncTask<Void, Void, Void>{
        private ItemDetailsDao mAsyncTaskDao;

        updateAllItemQtyZeroAsyncTask(ItemDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.updateCurrentBinItemQtyZero();
            return null;
        }
    }

    private static class updateAllTASItemQtyZeroAsyncTask extends AsyncTask<Void, Void, Void>{
        private TASItemDetailsDao mAsyncTaskDao;

        updateAllTASItemQtyZeroAsyncTask(TASItemDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.updateCurrentBinItemQtyZero();
            return null;
        }
    }

    /**
     * Whole-row updates for the item, TAS item, batch-serial item, serial and batch tables share
     * this shape. Which row matches is up to each DAO's update method.
     */
    private static class updateItemAsyncTask extends AsyncTask<ItemDetails, Void, Void>{
        private ItemDetailsDao mAsyncTaskDao;

        updateItemAsyncTask(ItemDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class updateTASItemAsyncTask extends AsyncTask<TASItemDetails, Void, Void>{
        private TASItemDetailsDao mAsyncTaskDao;

        updateTASItemAsyncTask(TASItemDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class updateBatchSerialItemAsyncTask extends AsyncTask<BatchSerialItemDetails, Void, Void>{
        private BatchSerialItemDetailsDao mAsyncTaskDao;

        updateBatchSerialItemAsyncTask(BatchSerialItemDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BatchSerialItemDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class updateSerialAsyncTask extends AsyncTask<SerialDetails, Void, Void>{
        private SerialDetailsDao mAsyncTaskDao;

        updateSerialAsyncTask(SerialDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final SerialDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private static class updateBatchAsyncTask extends AsyncTask<BatchDetails, Void, Void>{
        private BatchDetailsDao mAsyncTaskDao;

        updateBatchAsyncTask(BatchDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BatchDetails... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    /**
     * The stock override tasks for all three item kinds send only the flag and the item number.
     */
    private static class updateItemStockOverrideFlagAsyncTask extends AsyncTask<ItemDetails, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        updateItemStockOverrideFlagAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... params) {
            mAsyncTaskDao.updateStockOverride(params[0].isStockOverrideFlag(), params[0].getItemNo());
            return null;
        }
    }

    private static class updateTASItemStockOverrideFlagAsyncTask extends AsyncTask<TASItemDetails, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        updateTASItemStockOverrideFlagAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... params) {
            mAsyncTaskDao.updateStockOverride(params[0].isStockOverrideFlag(), params[0].getItemNo());
            return null;
        }
    }

    private static class updateBatchSerialItemStockOverrideFlagAsyncTask extends AsyncTask<BatchSerialItemDetails, Void, Void> {
        private BatchSerialItemDetailsDao mAsyncTaskDao;

        updateBatchSerialItemStockOverrideFlagAsyncTask(BatchSerialItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final BatchSerialItemDetails... params) {
            mAsyncTaskDao.updateStockOverride(params[0].isStockOverrideFlag(), params[0].getItemNo());
            return null;
        }
    }


    /**
     * The pick-list flag tasks read the id and one flag from the argument and leave every other
     * field unwritten.
     */
    private static class updatePickListAssignFlagAsyncTask extends AsyncTask<PickList, Void, Void> {
        private PickListDao mAsyncTaskDao;

        updatePickListAssignFlagAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickList... pickLists) {
            // getPickListId() picks the row, and isAssignedFlag() supplies the new value.
            mAsyncTaskDao.updateAssignmentFlag(pickLists[0].isAssignedFlag(), pickLists[0].getPickListId());
            return null;
        }
    }

    private static class updatePickListSelectionFlagAsyncTask extends AsyncTask<PickList, Void, Void> {
        private PickListDao mAsyncTaskDao;

        updatePickListSelectionFlagAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickList... pickLists) {
            mAsyncTaskDao.updateSelectionFlag(pickLists[0].isSelectionFlag(), pickLists[0].getPickListId());
            return null;
        }
    }

    private static class updatePickListAsyncTask extends AsyncTask<PickList, Void, Void> {
        private PickListDao mAsyncTaskDao;

        updatePickListAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickList... pickLists) {
            mAsyncTaskDao.update(pickLists[0]);
            return null;
        }
    }

    /**
     * Non-static like the select mode insert task, so it holds the enclosing repository while
     * queued or running.
     */
    private class updateSelectModeAsyncTask extends AsyncTask<SelectMode, Void, Void>{
        private SelectModeDao mAsyncTaskDao;

        updateSelectModeAsyncTask(SelectModeDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(SelectMode... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    private class updatePickListModeAsyncTask extends AsyncTask<PickList_Value, Void, Void>{
        private PickListValueDao mAsyncTaskDao;

        updatePickListModeAsyncTask(PickListValueDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(PickList_Value... params) {
            mAsyncTaskDao.update(params[0]);
            return null;
        }
    }

    /**
     * Returns its list as the task result, which getSerialList collects through get().
     * onPostExecute is not overridden, so nothing is posted to the UI thread.
     */
    private class getPickListSerialValueAsyncTask extends AsyncTask<ItemDetails,Void,List<PickListSerialDetails>>{
        private PickListSerialDetailsDao mAsyncTaskDao;

        getPickListSerialValueAsyncTask(PickListSerialDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<PickListSerialDetails> doInBackground(ItemDetails... params) {
            // Keyed by the ItemDetails unique id. A null ItemDetails would throw here on the
            // background thread.
            List<PickListSerialDetails> lst =  mAsyncTaskDao.getAllInsertedSerials(params[0].getUniqueId());
            return lst;
        }
    }

    private class getPickListSerialWRTItemidValueAsyncTask extends AsyncTask<ItemDetails,Void,List<PickListSerialDetails>>{
        private PickListSerialDetailsDao mAsyncTaskDao;

        getPickListSerialWRTItemidValueAsyncTask(PickListSerialDetailsDao dao){
            mAsyncTaskDao = dao;
        }

        @Override
        protected List<PickListSerialDetails> doInBackground(ItemDetails... params) {
            // Keyed by the item number instead of the unique id.
            List<PickListSerialDetails> lst =  mAsyncTaskDao.getAllInsertedSerialsWRTItem(params[0].getItemNo());
            return lst;
        }
    }

    /**
     * Clears selection in one DAO call, with no pick list argument.
     */
    private static class deselectAllPickListAsyncTask extends AsyncTask<Void, Void, Void> {
        private PickListDao mAsyncTaskDao;

        deselectAllPickListAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deselectAllPickList();
            return null;
        }
    }

    /**
     * The delete-all tasks pass nothing to their DAO; each clears whatever its DAO's deleteAll
     * method targets.
     */
    private static class deleteConfigAsyncTask extends AsyncTask<Void, Void, Void> {
        private WMSConfigDao mAsyncTaskDao;

        deleteConfigAsyncTask(WMSConfigDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteWMSUserAsyncTask extends AsyncTask<Void, Void, Void> {
        private WMSUserDao mAsyncTaskDao;

        deleteWMSUserAsyncTask(WMSUserDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteWMSClaimsAsyncTask extends AsyncTask<Void, Void, Void> {
        private WMSClaimsDao mAsyncTaskDao;

        deleteWMSClaimsAsyncTask(WMSClaimsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllSiteCodeAsyncTask extends AsyncTask<Void, Void, Void> {
        private SiteCodeDao mAsyncTaskDao;

        deleteAllSiteCodeAsyncTask(SiteCodeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllStockPointsAsyncTask extends AsyncTask<Void, Void, Void> {
        private StockPointDao mAsyncTaskDao;

        deleteAllStockPointsAsyncTask(StockPointDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Holds the two filter strings in fields, because the Void parameter list cannot carry them
     * into doInBackground.
     */
    private class deleteAllStockPointsBySiteCodeAndForAsyncTask extends AsyncTask<Void, Void, Void> {
        private StockPointDao mAsyncTaskDao;
        private String siteCode;
        private String locCodeFor;

        deleteAllStockPointsBySiteCodeAndForAsyncTask(StockPointDao dao, String siteCode, String locCodeFor) {
            mAsyncTaskDao = dao;
            this.siteCode = siteCode;
            this.locCodeFor = locCodeFor;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // Both filters go to the DAO unchanged; a null string is passed through as is.
            mAsyncTaskDao.deleteAllBySiteCodeAndLocCodeFor(siteCode, locCodeFor);
            return null;
        }
    }

    private static class deleteAllDocSchemesAsyncTask extends AsyncTask<Void, Void, Void> {
        private DocSchemeDao mAsyncTaskDao;

        deleteAllDocSchemesAsyncTask(DocSchemeDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Non-static and field-carrying like the stock point variant, holding the site code and the
     * scheme filter.
     */
    private class deleteAllDocSchemesBySiteCodeAndForAsyncTask extends AsyncTask<Void, Void, Void> {
        private DocSchemeDao mAsyncTaskDao;
        private String siteCode;
        private String docSchemeFor;

        deleteAllDocSchemesBySiteCodeAndForAsyncTask(DocSchemeDao dao, String siteCode, String docSchemeFor) {
            mAsyncTaskDao = dao;
            this.siteCode = siteCode;
            this.docSchemeFor = docSchemeFor;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // Uses the DocSchemeDao method whose name mentions LocCodeFor, with docSchemeFor
            // passed in that position.
            mAsyncTaskDao.deleteAllBySiteCodeAndLocCodeFor(siteCode, docSchemeFor);
            return null;
        }
    }

    private static class deleteBinDetailsAsyncTask extends AsyncTask<Void, Void, Void> {
        private BinDetailsDao mAsyncTaskDao;

        deleteBinDetailsAsyncTask(BinDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Deletes by item number only.
     */
    private static class deleteItemAsyncTask extends AsyncTask<ItemDetails, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        deleteItemAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... itemDetails) {
            mAsyncTaskDao.deleteItem(itemDetails[0].getItemNo());
            return null;
        }
    }

    private static class deleteTASItemAsyncTask extends AsyncTask<TASItemDetails, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        deleteTASItemAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... itemDetails) {
            mAsyncTaskDao.deleteItem(itemDetails[0].getItemNo());
            return null;
        }
    }

    /**
     * Sends both the item number and the batch/serial number read from the ItemDetails argument.
     */
    private static class deleteBatchSerialItemAsyncTask extends AsyncTask<ItemDetails, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        deleteBatchSerialItemAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final ItemDetails... itemDetails) {
            mAsyncTaskDao.deleteBatchSerialItem(itemDetails[0].getItemNo(), itemDetails[0].getBatchSerialNo());
            return null;
        }
    }

    private static class deleteBatchSerialTASItemAsyncTask extends AsyncTask<TASItemDetails, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        deleteBatchSerialTASItemAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final TASItemDetails... itemDetails) {
            mAsyncTaskDao.deleteBatchSerialItem(itemDetails[0].getItemNo(), itemDetails[0].getBatchSerialNo());
            return null;
        }
    }

    /**
     * Deletes using two keys taken from the serial row.
     */
    private static class deletePickListSerialAsyncTask extends AsyncTask<PickListSerialDetails, Void, Void> {
        private PickListSerialDetailsDao mAsyncTaskDao;

        deletePickListSerialAsyncTask(PickListSerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickListSerialDetails... itemDetails) {
            mAsyncTaskDao.deleteSerialWRTUniqueId(itemDetails[0].getUniqueId(), itemDetails[0].getSerialId());
            return null;
        }
    }

    private static class deletePickListSerialWRTItemAsyncTask extends AsyncTask<PickListSerialDetails, Void, Void> {
        private PickListSerialDetailsDao mAsyncTaskDao;

        deletePickListSerialWRTItemAsyncTask(PickListSerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickListSerialDetails... itemDetails) {
            // Uses getItemId(), not getUniqueId(), so this delete and deleteSerialWRTUniqeId use
            // different keys.
            mAsyncTaskDao.deleteSerialWRTItemId(itemDetails[0].getItemId());
            return null;
        }
    }

    /**
     * Shared by deleteAllItems and clearDataForLogout.
     */
    private static class deleteAllItemsAsyncTask extends AsyncTask<Void, Void, Void> {
        private ItemDetailsDao mAsyncTaskDao;

        deleteAllItemsAsyncTask(ItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllTASItemsAsyncTask extends AsyncTask<Void, Void, Void> {
        private TASItemDetailsDao mAsyncTaskDao;

        deleteAllTASItemsAsyncTask(TASItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllBatchsAsyncTask extends AsyncTask<Void, Void, Void> {
        private BatchDetailsDao mAsyncTaskDao;

        deleteAllBatchsAsyncTask(BatchDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllBatchSerialItemAsyncTask extends AsyncTask<Void, Void, Void> {
        private BatchSerialItemDetailsDao mAsyncTaskDao;

        deleteAllBatchSerialItemAsyncTask(BatchSerialItemDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllSerialsAsyncTask extends AsyncTask<Void, Void, Void> {
        private SerialDetailsDao mAsyncTaskDao;

        deleteAllSerialsAsyncTask(SerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deleteAllPickListSerialsAsyncTask extends AsyncTask<Void, Void, Void> {
        private PickListSerialDetailsDao mAsyncTaskDao;

        deleteAllPickListSerialsAsyncTask(PickListSerialDetailsDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    private static class deletePickListAsyncTask extends AsyncTask<PickList, Void, Void> {
        private PickListDao mAsyncTaskDao;

        deletePickListAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final PickList... pickLists) {
            // Only the id from the first PickList argument reaches the DAO.
            mAsyncTaskDao.deletePickList(pickLists[0].getPickListId());
            return null;
        }
    }

    private static class deleteAllPickListAsyncTask extends AsyncTask<Void, Void, Void> {
        private PickListDao mAsyncTaskDao;

        deleteAllPickListAsyncTask(PickListDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

    /**
     * Started only by deleteAllPicklistValues; clearDataForLogout does not queue it.
     */
    private static class deleteAllPickListValuesAsyncTask extends AsyncTask<Void, Void, Void> {
        private PickListValueDao mAsyncTaskDao;

        deleteAllPickListValuesAsyncTask(PickListValueDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            mAsyncTaskDao.deleteAll();
            return null;
        }
    }

}
