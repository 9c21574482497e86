package kd.bamp.bastax.business.taxtype;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税种DAO层处理类
 */
public class TaxTypeDao {

    /**
     * Entity key shared by both loadOneData overloads, so both read the same entity.
     */
    public static final String ENTITY_NAME = "bd_taxcategory";

    /**
     * 根据id获取税种信息
     * @param id 主键id
     * @return DynamicObject
     */
    public  static DynamicObject loadOneData(Long id){
        return BusinessDataServiceHelper.loadSingle(id, ENTITY_NAME);
    }

    /**
     * 根据id获取对应数据，查询指定的字段
     * @param id 主键id
     * @param selectFields 需要查询的字段
     * @return DynamicObject
     */
    public  static DynamicObject loadOneData(Long id, String selectFields){
        // Unlike the one-argument overload, this loads only the fields named in selectFields.
        return BusinessDataServiceHelper.loadSingle(id, ENTITY_NAME, selectFields);
    }
}
