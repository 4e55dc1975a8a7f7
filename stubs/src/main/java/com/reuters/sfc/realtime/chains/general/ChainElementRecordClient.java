package com.reuters.sfc.realtime.chains.general;

import com.reuters.sfc.realtime.general.RTField;
import com.reuters.sfc.realtime.general.RTRecord;
import com.reuters.sfc.realtime.general.RTRecordClient;
import com.reuters.sfc.realtime.general.RTRecordService;

/**
 * Stand-in for the Reuters SFC client of the record a chain element links to: it follows the
 * element, subscribing the record of its current RIC, and receives that record's updates.
 */
public abstract class ChainElementRecordClient implements RTRecordClient {
    protected RTRecordService _service;
    protected RTRecord _record;
    protected String[] _fields;
    private RecordChainElement element;

    public ChainElementRecordClient(RTRecordService service) {
        this._service = service;
    }

    protected void initRTRecordClient(RecordChainElement element, String[] fields) {
        this._fields = fields;
        follow(element);
    }

    private void follow(RecordChainElement e) {
        cleanUp();
        element = e;
        if (e != null && e.value().length() > 0) {
            _record = _service.rtRecord(e.value(), new int[0], this);
            _record.addClient(this);
            if (_record.hasData())
                processRecordSync(_record);
        }
    }

    public RecordChainElement chainElement() {
        return element;
    }

    public boolean isSameRecord(RecordChainElement e) {
        return _record != null && e != null && _record.symbol().equals(e.value());
    }

    public void processChainElementUpdate(RecordChainElement e) {
        follow(e);
    }

    public void processChainElementRemoved(RecordChainElement e) {
        cleanUp();
    }

    public void cleanUp() {
        if (_record != null)
            _record.dropClient(this);
        _record = null;
    }

    public void processRecordInfo(RTRecord record) {
    }

    public void processRecordSync(RTRecord record) {
    }

    public void processRecordStale(RTRecord record) {
    }

    public void processRecordNotStale(RTRecord record) {
    }

    public void processRecordInactive(RTRecord record) {
        cleanUp();
    }

    public void processUpdate(RTRecord record, int fieldCount) {
    }

    public void processUpdateComplete(RTRecord record) {
    }

    public void processRecordResync(RTRecord record) {
    }

    public void processResyncComplete(RTRecord record) {
    }
}
