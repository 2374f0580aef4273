/*
 * Fixed id and label pairs offered as the choices for the two service types, with ids running from
 * 1 to 4 in each set.
 */
package shst.ficha;

import com.evolute.utils.data.IDObject;
import com.evolute.utils.data.MappableObject;

/**
 * Kinds of health and of safety service of a company; the ids are stored in
 * empresas.servico_saude_tipo and empresas.servico_higiene_tipo.
 */
public interface FichaAptidaoConstants {

	/**
	 * FichaWindow offers these four, in this order, as the certificate's health-service options,
	 * and marks the one whose id equals the company's servico_saude_tipo.
	 */
	IDObject SERVICO_SAUDE_TIPO_INTERNO_IDOBJECT = new MappableObject<Integer, String>(1, "Interno");
	IDObject SERVICO_SAUDE_TIPO_INTEREMPRESAS_IDOBJECT = new MappableObject<Integer, String>(2, "Interempresas");
	IDObject SERVICO_SAUDE_TIPO_EXTERNO_IDOBJECT = new MappableObject<Integer, String>(3, "Externo");
	IDObject SERVICO_SAUDE_TIPO_SNS_IDOBJECT = new MappableObject<Integer, String>(4, "Serviço Nacional de Saúde");

	/**
	 * Ids 1 to 3 carry the same labels as the health set, but id 4 means something different here.
	 */
	IDObject SERVICO_HIGIENE_TIPO_INTERNO_IDOBJECT = new MappableObject<Integer, String>(1, "Interno");
	IDObject SERVICO_HIGIENE_TIPO_INTEREMPRESAS_IDOBJECT = new MappableObject<Integer, String>(2, "Interempresas");
	IDObject SERVICO_HIGIENE_TIPO_EXTERNO_IDOBJECT = new MappableObject<Integer, String>(3, "Externo");
	IDObject SERVICO_HIGIENE_TIPO_OUTRO_IDOBJECT = new MappableObject<Integer, String>(4, "Outro");
}
