package com.minerex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.minerex.standin.Endpoints.with;
import static com.minerex.standin.Store.num;
import static com.minerex.standin.Store.text;

/**
 * The company server's lookup lists (TypeManagerActivity): positions, task types, client
 * types, products, units, visit purposes and leave types of the caller's company, answered from the
 * store. Each record keeps id, companyId and name (plus a code or unit); each endpoint maps them to
 * the names its screen reads.
 */
final class LookupEndpoints {
    private final Store store;

    LookupEndpoints(Endpoints e) {
        store = e.store;
        Map<String, Endpoints.Endpoint> map = e.map;

        map.put("GetPositionNameRecordList", c -> list(c, "position", "RecordList", r -> {
            Map<String, Object> row = with(new LinkedHashMap<>(), "ID", r.get("id"));
            row.put("PositionCode", r.get("positionCode"));
            return with(row, "PositionName", r.get("name"));
        }));
        map.put("AddPositionNameRecord", c -> add(c, "position", c.p("PositionName"), "positionCode", nextCode(c, "position", "positionCode")));
        map.put("UpdatePositionRecord", c -> rename(c, "position", c.p("PositionID"), c.p("PositionName")));
        map.put("DeletePositionByID", c -> delete(c, "position", c.p("PositionID")));

        map.put("GetTaskTypeList", c -> list(c, "taskType", "RecordList", r -> typeRow(r)));
        map.put("AddTaskType", c -> add(c, "taskType", c.p("TypeName"), "typeCode", text(nextCode(c, "taskType", "typeCode"))));
        map.put("RemoveTaskType", c -> delete(c, "taskType", c.p("ID")));

        map.put("GetTypeNameRecordList", c -> list(c, "clientType", "RecordList", r -> typeRow(r)));
        map.put("AddTypeNameRecord", c -> add(c, "clientType", c.p("TypeName"), "typeCode", text(nextCode(c, "clientType", "typeCode"))));
        map.put("DeleteClientTypeByID", c -> delete(c, "clientType", c.p("TypeID")));

        map.put("GetProductRecordList", c -> list(c, "product", "RecordList", r -> {
            Map<String, Object> row = with(new LinkedHashMap<>(), "ID", r.get("id"));
            row.put("ProductCode", r.get("productCode"));
            row.put("CompanyID", r.get("companyId"));
            row.put("ProductName", r.get("name"));
            return with(row, "Unit", r.get("unit"));
        }));
        map.put("AddProductRecord", c -> add(c, "product", c.p("ProductName"), "productCode", nextCode(c, "product", "productCode"),
                "unit", c.p("Unit")));

        map.put("queryUnitListByCompanyId", c -> list(c, "unit", "unitList",
                r -> with(with(new LinkedHashMap<>(), "unitId", r.get("id")), "unitName", r.get("name"))));
        map.put("addUnit", c -> add(c, "unit", c.p("unit.unitName")));
        map.put("modifyUnit", c -> rename(c, "unit", c.p("unit.unitId"), c.p("unit.unitName")));
        map.put("deleteUnit", c -> delete(c, "unit", c.p("unit.unitId")));

        map.put("queryPurposeByCompanyId", c -> list(c, "purpose", "purposeList",
                r -> with(with(new LinkedHashMap<>(), "purposeId", r.get("id")), "purposeName", r.get("name"))));
        map.put("addPurposeByCompanyId", c -> add(c, "purpose", c.p("purpose.purposeName")));
        map.put("deletePurposeByPurposeId", c -> delete(c, "purpose", c.p("purpose.purposeId")));

        map.put("queryVacationTypeList", c -> list(c, "vacationType", "vactionTypeList", r -> {
            Map<String, Object> row = with(new LinkedHashMap<>(), "companyid", r.get("companyId"));
            row.put("vactypeId", r.get("id"));
            return with(row, "vactypeName", r.get("name"));
        }));
        map.put("addVacationType", c -> add(c, "vacationType", c.p("vacationType.vactypeName")));
        map.put("deleteVacationTypeName", c -> delete(c, "vacationType", c.p("vacationType.vactypeId")));
    }

    /** Task and client types as TaskTypeBean / ClientTypeBean read them (all strings). */
    private static Map<String, Object> typeRow(Map<String, Object> r) {
        Map<String, Object> row = with(new LinkedHashMap<>(), "ID", text(r.get("id")));
        row.put("TypeCode", text(r.get("typeCode")));
        return with(row, "TypeName", r.get("name"));
    }

    /** The company the call names (CompanyID, unit.companyId or vacationType.companyid), else the session's; null when another. */
    private static Long company(Call c) {
        for (String field : new String[]{"CompanyID", "unit.companyId", "vacationType.companyid"}) {
            if (!c.p(field).isEmpty() && !Store.same(c.p(field), c.companyId())) {
                return null;
            }
        }
        return c.companyId();
    }

    private Object list(Call c, String kind, String key, Function<Map<String, Object>, Map<String, Object>> row) {
        Long company = company(c);
        if (company == null) {
            return c.result(3);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : store.where(kind, "companyId", company)) {
            rows.add(row.apply(r));
        }
        return with(c.ok(), key, rows);
    }

    /** The next code of the company's records of the kind (one more than the highest). */
    private long nextCode(Call c, String kind, String codeField) {
        long max = 0;
        for (Map<String, Object> r : store.where(kind, "companyId", c.companyId())) {
            max = Math.max(max, num(r.get(codeField)));
        }
        return max + 1;
    }

    /** A record of the kind named name for the caller's company, with more fields given as pairs. */
    private Object add(Call c, String kind, String name, Object... fields) {
        Long company = company(c);
        if (company == null) {
            return c.result(3);
        }
        if (name.trim().isEmpty()) {
            return c.result(1);
        }
        Map<String, Object> record = with(new LinkedHashMap<>(), "companyId", company);
        for (int i = 0; i < fields.length; i += 2) {
            record.put((String) fields[i], fields[i + 1]);
        }
        store.add(kind, with(record, "name", name));
        return c.ok();
    }

    private Object rename(Call c, String kind, String id, String name) {
        Map<String, Object> record = store.one(kind, "id", id, "companyId", c.companyId());
        if (record == null || name.trim().isEmpty()) {
            return c.result(1);
        }
        record.put("name", name);
        return c.ok();
    }

    private Object delete(Call c, String kind, String id) {
        if (store.one(kind, "id", id, "companyId", c.companyId()) == null) {
            return c.result(1);
        }
        store.delete(kind, id);
        return c.ok();
    }
}
