/*
 * Loads tax-authority records through TaxcOrganDao using the shared base query fields, then
 * narrows them with TaxcOrganService to first-level authorities or to one authority plus its
 * subordinates. Lookups that start from an id or a name return null when that starting record is
 * not found.
 */
package kd.bamp.bastax.business.taxcorgan;

import java.util.List;

import kd.bamp.bastax.common.constant.TaxcOrganConstant;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class TaxcOrganBusiness {
    /**
     * @Description    :获取所有的一级征收机关
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
	public static DynamicObject[] queryFirstLevelTaxcOrganIds() {
		return TaxcOrganService.filterOneLevelOffice(TaxcOrganDao.queryTaxcOrganFromDB(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS));
	}

    /**
     * @Description    :根据单据ID获取其所属的一级征收机关
     * @return : kd.bos.dataentity.entity.DynamicObject
     */
    public static DynamicObject getOneLevelTaxcOrganIdById(Long taxcOrganId) {
        // The first segment of the long number identifies the top-level ancestor; for example,
        // longnumber "01.02.05" splits to "01", which is then looked up by number.
        DynamicObject obj = TaxcOrganDao.queryOneTaxcOrganFromDBById(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS,
                taxcOrganId);
        if (obj != null) {
            String longnumber = obj.getString(TaxcOrganConstant.LONGNUMBER);
            return TaxcOrganDao.queryOneTaxcOrganFromDBByNumber(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS,
                    longnumber.split("\\.")[0]);
        }
        return null;
    }

    /**
     * @Description    :根据单据ID获取征收机关及下属征收机关集合
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] getChildTaxcOrganIdsById(Long taxcOrganId) {
        DynamicObject obj = TaxcOrganDao.queryOneTaxcOrganFromDBById(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS,
                taxcOrganId);
        if (obj != null) {
            String number = obj.getString(TaxcOrganConstant.NUMBER);
            // Every authority is loaded and then filtered in memory against the found record's
            // number, so the cost grows with the whole table.
            DynamicObject[] objs =  TaxcOrganDao.queryTaxcOrganFromDB(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS);
            return TaxcOrganService.filterTaxcOfficeByNumber(objs, number);
        }
        return null;
    }

    /**
     * @Description    :根据单据名称获取征收机关及下属征收机关集合
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] getChildTaxcOrganIdsByName(String  name) {
        DynamicObject obj = TaxcOrganDao.queryOneTaxcOrganFromDBByName(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS,
                name);
        if (obj != null) {
            String number = obj.getString(TaxcOrganConstant.NUMBER);
            // Works like the id lookup, except that the starting record is found by name.
            DynamicObject[] objs =  TaxcOrganDao.queryTaxcOrganFromDB(TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS);
            return TaxcOrganService.filterTaxcOfficeByNumber(objs, number);
        }
        return null;
    }

    /**
     * @Description    :根据IDS，获取征收机关单据
     * @return : kd.bos.dataentity.entity.DynamicObject[]
     */
    public static DynamicObject[] getTaxcOrganByIds(List<Long> ids) {
        // Loads full records for the given ids with an "in" filter on the id field.
        QFilter q = new QFilter(TaxcOrganConstant.ID, "in", ids);
        return BusinessDataServiceHelper.load(TaxcOrganConstant.ENTITYNAME,
                TaxcOrganConstant.TAXC_BASE_QUERY_FIELDS, new QFilter[]{q});
    }
}
