package kd.bamp.bastax.common.constant;

/**
 * 组织相关常量
 */
public class OrgConstant {

    /**
     * 中国税收制度的id，同步纳税组织时写入分录的税收制度
     */
    public static final Long CHN_TAXATIONSYS = 1L;
}
