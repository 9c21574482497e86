/*
 * Holds the entity name and field keys shared by the collection authority DAO and filter service.
 */
package kd.bamp.bastax.common.constant;

/**
 * 征收机关常量
 */
public class TaxcOrganConstant {

    /**
     * 征收机关实体
     */
    public static final String ENTITYNAME = "bastax_taxorgan";

    public static final String ID = "id";

    public static final String NUMBER = "number";

    public static final String NAME = "name";

    /**
     * 长编码，上下级编码以"."连接，如 01.0102.010203
     */
    public static final String LONGNUMBER = "longnumber";

    /**
     * Holds exactly the four fields the code in this module reads from collection authorities,
     * including the long number used for level filtering.
     */
    public static final String TAXC_BASE_QUERY_FIELDS = "id,number,name,longnumber";
}
