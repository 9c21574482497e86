/*
 * Exposes tax organisation unit lookups as service calls that return a result map instead of
 * throwing. Each method asks TaxcOrganBusiness for records, then DyoToDtoUtils.dyoToLong reads the
 * TaxcOrganConstant.ID field of each into ids, and ServiceResultUtils wraps them into the map.
 * When the business call or conversion throws KDBizException, the error code and message go into a
 * failure map instead.
 */
package kd.bamp.bastax.mservice.taxcorgan;

import java.util.List;
import java.util.Map;

import kd.bamp.bastax.business.taxcorgan.TaxcOrganBusiness;
import kd.bamp.bastax.common.constant.TaxcOrganConstant;
import kd.bamp.bastax.common.util.DyoToDtoUtils;
import kd.bamp.bastax.common.util.ServiceResultUtils;
import kd.bamp.bastax.mservice.api.taxcorgan.TaxcOrganMService;
import kd.bos.exception.KDBizException;

/**
 * 纳税组织单元
 *
 */
public class TaxcOrganMServiceImpl implements TaxcOrganMService {

	@Override
	public Map<String, Object> queryFirstLevelTaxcOrganIds() {
		List<Long> result = null;
		try {
			result = DyoToDtoUtils.dyoToLong(TaxcOrganBusiness.queryFirstLevelTaxcOrganIds(), TaxcOrganConstant.ID);
		} catch (KDBizException e) {
			// The assignment in the try never finished here, so the failure map always carries a
			// null result alongside the error code and message.
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	@Override
	public Map<String, Object> getOneLevelTaxcOrganIdById(Long taxcOrganId) {
		Long result = null;
		try {
			// The result is assigned to a Long, so this conversion yields the id of the single
			// record the business call returns, not a list.
			result = DyoToDtoUtils.dyoToLong(TaxcOrganBusiness.getOneLevelTaxcOrganIdById(taxcOrganId), TaxcOrganConstant.ID);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	@Override
	public Map<String, Object> getChildTaxcOrganIdsById(Long taxcOrganId) {
		List<Long> result = null;
		try {
			// Lookup by id and lookup by name below follow the same shape: only the ID field of
			// each child record is kept.
			result = DyoToDtoUtils.dyoToLong(TaxcOrganBusiness.getChildTaxcOrganIdsById(taxcOrganId), TaxcOrganConstant.ID);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	@Override
	public Map<String, Object> getChildTaxcOrganIdsByName(String name) {
		List<Long> result = null;
		try {
			result = DyoToDtoUtils.dyoToLong(TaxcOrganBusiness.getChildTaxcOrganIdsByName(name), TaxcOrganConstant.ID);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}

	@Override
	public Map<String, Object> getTaxcOrganByIds(List<Long> ids) {
		List<Long> result = null;
		try {
			// Although named as loading organisation units, this returns only their ids, taken
			// from the loaded records.
			result = DyoToDtoUtils.dyoToLong(TaxcOrganBusiness.getTaxcOrganByIds(ids), TaxcOrganConstant.ID);
		} catch (KDBizException e) {
			return ServiceResultUtils.returnResultHandler(Boolean.FALSE, e.getErrorCode().getCode(),
					e.getErrorCode().getMessage(), result);
		}
		return ServiceResultUtils.returnResultHandler(result);
	}
}
