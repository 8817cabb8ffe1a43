/*
 * Declares storage for serial-number records tied to pick lists: insert one, list by pick list or
 * item, and delete by item, by item and sequence, or all.
 */
package com.elvaren.wms.core.wms.db.dao;

import com.elvaren.wms.core.wms.db.entity.PickListSerialDetails;

import java.util.List;

public interface PickListSerialDetailsDao {
    List<PickListSerialDetails> getAllInsertedSerials(String pickListId);

    long insert(PickListSerialDetails value);

    List<PickListSerialDetails> getAllInsertedSerialsWRTItem(String itemId);

    int deleteSerialWRTUniqueId(String itemId, int sequence);

    int deleteSerialWRTItemId(String itemId);

    void deleteAll();

}
