/*
 * Exposes tax-org lookups as a micro-service: each method fixes the taxation system to
 * OrgConstant.CHN_TAXATIONSYS, hands its arguments to the matching static query on TaxcOrgBusiness
 * and wraps the answer in a result map through ServiceResultUtils. A KDBizException from the query
 * becomes a failure map carrying FALSE, the error code and the message, while any other exception
 * reaches the caller unchanged. The methods share no state, so they can be called in any order.
 * ServiceFactory registers this class under the name TaxcOrgMService, and the tests read the map's
 * success and data keys.
 */
package kd.bamp.bastax.mservice.taxcorg;

import java.util.List;
import java.util.Map;

import kd.bamp.bastax.business.taxcorg.TaxcOrgBusiness;
import kd.bamp.bastax.common.constant.OrgConstant;
import kd.bamp.bastax.common.util.DyoToDtoUtils;
import kd.bamp.bastax.common.util.ServiceResultUtils;
import kd.bamp.bastax.mservice.api.taxcorg.TaxcOrgMService;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;

/**
 * 纳税组织微服务：按中国税收制度查询纳税组织
 */
public class TaxcOrgMServiceImpl implements TaxcOrgMService {

	/**
	 * Checks whether a tax org exists for the org id within the taxation system.
	 */
	@Override
	public Map<String, Object> isTaxcOrgExistByOrgId(Long orgId, Long tenantId) {
		Boolean result = null;
		try {
			result = TaxcOrgBusiness.isTaxcOrgExistByOrgId(orgId, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			// result is still null here, because the query threw before the assignment, so every
			// failure map in this class carries a null payload next to the error code and message.
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Same existence check, narrowed to orgs flagged as taxpayer; in the tests, org 102, saved as
	 * a non-taxpayer, answers false.
	 */
	@Override
	public Map<String, Object> isTaxcOrgExistByOrgIdAndIsTaxpayer(Long orgId, Long tenantId) {
		Boolean result = null;
		try {
			result = TaxcOrgBusiness.isTaxcOrgExistByOrgIdAndIsTaxpayer(orgId, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Looks up by org number instead of id and yields a single tax-org id as a Long.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByOrgNum(String orgNum, Long tenantId) {
		Long result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByOrgNum(orgNum, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Returns the whole tax-org record as a DynamicObject for a taxpayer org; the tests expect
	 * null for the non-taxpayer org 102.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgIdIsTaxpayer(Long orgId, Long tenantId) {
		DynamicObject result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgIdIsTaxpayer(orgId, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Returns one tax-org record for the org id, without the taxpayer condition.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgId(Long orgId, Long tenantId) {
		DynamicObject result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgId(orgId, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Takes no key besides the taxation system and collects the credit codes of its tax orgs as
	 * strings.
	 */
	@Override
	public Map<String, Object> queryAllTaxcUnifiedsocialcode(Long tenantId) {
		List<String> result = null;
		try {
			result = TaxcOrgBusiness.queryAllTaxcUnifiedsocialcode(OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * The orgId parameter is a list, so one call resolves the credit codes of many orgs.
	 */
	@Override
	public Map<String, Object> queryTaxcUnifiedsocialcodeByOrgId(List<Long> orgId, Long tenantId) {
		List<String> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcUnifiedsocialcodeByOrgId(orgId, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Calls TaxcOrgBusiness.queryTaxcOrgByOrgIdAndIsTaxpayer; the plural-named method further down
	 * calls queryTaxcOrgByOrgIdsAndIsTaxpayer, which is a separate business query.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgIdAndIsTaxpayer(List<Long> orgIds, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgIdAndIsTaxpayer(orgIds, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Maps a list of org ids to tax-org ids through the business method queryTaxcOrgIdByOrgId.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByOrgIds(List<Long> orgIds, Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByOrgId(orgIds, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * The two-argument form fixes isIncludeDisable to false, so it answers the same as the
	 * three-argument overload called with false.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgId(orgIds, OrgConstant.CHN_TAXATIONSYS, false);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * isIncludeDisable is passed through unchanged; the tests expect true to widen the answer from
	 * orgs 101 and 102 to 101 through 104.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgIds(List<Long> orgIds, Long tenantId, boolean isIncludeDisable) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgId(orgIds, OrgConstant.CHN_TAXATIONSYS, isIncludeDisable);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Filters by nothing but the taxation system; the overload with an isTaxpayer flag further
	 * down calls a different business overload.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByIsTaxpayer(OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * status and isvirtual are boxed Booleans that are passed on as they are, so a null argument
	 * reaches the business layer unchanged.
	 */
	@Override
	public Map<String, Object> queryTaxOrgIdsByStatusAndIsvirtual(Boolean status, Boolean isvirtual, Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxOrgIdsByStatusAndIsvirtual(status, isvirtual, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Record-returning batch query backed by queryTaxcOrgByOrgIdsAndIsTaxpayer; for all five test
	 * orgs it answers only 101.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgIdsAndIsTaxpayer(orgIds, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Id-returning counterpart of the query above; for the same five orgs the tests expect 101 and
	 * 104.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(List<Long> orgIds, Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdsByOrgIdsAndIsTaxpayer(orgIds, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Passes the isTaxpayer flag to the business overload together with the taxation system.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByIsTaxpayer(Long tenantId, boolean isTaxpayer) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByIsTaxpayer(OrgConstant.CHN_TAXATIONSYS, isTaxpayer);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Maps a list of credit codes to tax-org ids; in the tests C102 and C103 give only 102.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByUnifiedsocialcode(List<String> unifiedsocialcode, Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByUnifiedsocialcode(unifiedsocialcode, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Same credit-code lookup as above, but it returns the full records as an array.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByUnifiedsocialcode(List<String> unifiedsocialcode, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByUnifiedsocialcode(unifiedsocialcode, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Lists the ids of all tax orgs in the taxation system.
	 */
	@Override
	public Map<String, Object> queryAllTaxcOrgId(Long tenantId) {
		List<Long> result = null;
		try {
			result = TaxcOrgBusiness.queryAllTaxcOrgId(OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Loads every tax org and keeps only the string at path org.number of each, so the caller gets
	 * org numbers rather than tax-org fields. Because the load also runs inside the try, its
	 * KDBizException is handled as in the other methods.
	 */
	@Override
	public Map<String, Object> queryAllTaxcOrgNumbers(Long tenantId) {
		List<String> result = null;
		try {
			result = DyoToDtoUtils.dyoToStr(TaxcOrgBusiness.queryAllTaxcOrg(OrgConstant.CHN_TAXATIONSYS), "org.number");
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Takes a list of numbers and returns the matching records as an array; the tests pass org
	 * numbers such as A101.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByOrgNum(List<String> taxcOrgNum, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByOrgNum(taxcOrgNum, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Existence check keyed by org number instead of org id.
	 */
	@Override
	public Map<String, Object> isTaxcOrgExistByOrgNum(String orgNum, Long tenantId) {
		Boolean result = null;
		try {
			result = TaxcOrgBusiness.isTaxcOrgExistByOrgNum(orgNum, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Resolves one taxpayer string to a single tax-org id.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgIdByTaxpayer(String taxpayer, Long tenantId) {
		Long result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgIdByTaxpayer(taxpayer, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Returns one record for the taxpayer string; the tests match it against the credit code C101,
	 * while the taxpayer name payer102 yields null.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByTaxpayer(String taxpayer, Long tenantId) {
		DynamicObject result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByTaxpayer(taxpayer, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Returns one record for the name passed as nsrmc; the tests find 102 by the name payer102.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByNsrmc(String nsrmc, Long tenantId) {
		DynamicObject result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByNsrmc(nsrmc, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	/**
	 * Looks up by tax-org ids directly rather than by org ids.
	 */
	@Override
	public Map<String, Object> queryTaxcOrgByIds(List<Long> ids, Long tenantId) {
		DynamicObject[] result = null;
		try {
			result = TaxcOrgBusiness.queryTaxcOrgByIds(ids, OrgConstant.CHN_TAXATIONSYS);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}
}
