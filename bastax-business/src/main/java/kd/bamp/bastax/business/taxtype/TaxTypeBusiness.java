package kd.bamp.bastax.business.taxtype;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 税种业务处理类
 */
public class TaxTypeBusiness {
    /**
     * 根据id获取对应数据，查询指定的字段
     * @param id 主键id
     * @param selectFields 需要查询的字段
     * @return DynamicObject
     */
    public static DynamicObject getDataById(Long id, String selectFields){
        // Reads only the listed fields, always from the bd_taxcategory entity, through the DAO.
        return TaxTypeDao.loadOneData(id, selectFields);
    }
}
