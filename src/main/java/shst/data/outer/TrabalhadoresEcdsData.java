/*
 * Formats a TrabalhadoresEcds record as "<date>: <state label>". For the perfil of the linked
 * Trabalhadores record, it builds an OrderedMap of the PrtGruposProtocolo groups named by its
 * empresa's PrtElementosProtocolo entries, with a state label for each group. getEstadoForGrupoEcd
 * derives each group's state by scanning this record's TrabalhadoresEcdsDatas entries and their
 * TrabalhadoresEcd items. Building the map also rewrites this record's own estado from the
 * distinct states of those date entries, so the getter changes the record.
 */
package shst.data.outer;

import com.evolute.adt.OrderedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import shst.MedicinaConstants;
import shst.data.inner.TrabalhadoresEcds;

public final class TrabalhadoresEcdsData
        extends TrabalhadoresEcds
        implements MedicinaConstants
{
    public String getDataString() {
        return (getData() == null ? "(sem data definida)" : DATE_FORMAT.format(getData()));
    }

    public String getEstadoString() {
        // An unsaved record shows a single space, and a null or too large estado shows an empty
        // string.
        return (isNew() ? " " : (getEstado() == null || getEstado().intValue() >= ESTADOS_EXAME_STR.length ? "" : ESTADOS_EXAME_STR[getEstado().intValue()]));
    }

    public HashMap<Integer, String> getEstados() {
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        // Indexes whose label is null are skipped, so the keys can have gaps.
        for (int i = 0; i < ESTADOS_EXAME_STR.length; i++)
            if (ESTADOS_EXAME_STR[i] != null)
                result.put(new Integer(i), ESTADOS_EXAME_STR[i]);
        return result;
    }

    @Override
    public String toString() {
        return (getDataString() + ": " + getEstadoString());
    }

    public OrderedMap<PrtGruposProtocoloData> getGruposExamesForPerfil() {
        OrderedMap<PrtGruposProtocoloData> grupos = new OrderedMap<PrtGruposProtocoloData>();
        TrabalhadoresData trabalhador = this.toTrabalhador_id();
        Integer perfil = trabalhador.getPerfil();
        if (perfil != null) {
            EmpresasData empresa = trabalhador.toEstabelecimento_id().toEmpresa_id();
            List<PrtElementosProtocoloData> ecdsPerfil = empresa.fromPrtElementosProtocolo_empresa_id();
            for (PrtElementosProtocoloData ecdPerfil : ecdsPerfil) {
                // Only elements whose numero_perfil matches the worker's perfil contribute a
                // group.
                if (perfil.equals(ecdPerfil.getNumero_perfil())) {
                    PrtTiposElementosProtocoloData ecd = ecdPerfil.toTipo_elemento_protocolo_id();
                    if (ecd != null) {
                        PrtGruposProtocoloData grupoEcd = ecd.toGrupo_protocolo_id();
                        if (grupoEcd != null) {
                            String descricao = grupoEcd.getDescricao();
                            // The containsKey check keeps each group to one entry even when
                            // several elements share it. Groups without a descricao are left out.
                            if (descricao != null && !grupos.containsKey(grupoEcd)) {
                                grupos.putLast(grupoEcd, descricao);
                                // putLast is called twice for the same key, first with the
                                // descricao and then with the state label. The helper returns 0,
                                // 2, 6 or 7, each used as an index into ESTADOS_EXAME_STR.
                                Integer estado = getEstadoForGrupoEcd(grupoEcd);
                                grupos.putLast(grupoEcd, estado != null ? ESTADOS_EXAME_STR[estado.intValue()] : " ");
                            }
                        }
                    }
                }
            }
        }
        // este array vai conter todos os estados dos exames do elementos da marcacao;
        // ele sera' necessario para saber qual o estado para o grupo de exames que esta' a ser trabalhado
        // indica qual a prioridade dos estados:
        // 0 - por realizar 6 - enviado para exames 2 - recebido resultado final 7 - cancelados
        List<Integer> estados = new ArrayList<Integer>();
        // temos que recuperar o estado a partir dos estados existentes
        // hoje nos ECDs
        List<TrabalhadoresEcdsDatasData> marcacoes = this.fromTrabalhadoresEcdsDatas_trabalhadores_ecds_id();
        // Collects each distinct estado of the date entries, including null, in first-seen order.
        if (marcacoes != null)
            for (TrabalhadoresEcdsDatasData marcacao : marcacoes) {
                Integer estado = marcacao.getEstado();
                if (!estados.contains(estado))
                    estados.add(estado);
            }
        // One state is copied as it is. For two states, {6,2} gives 2, any set with 7 gives 7, 6
        // or 2 with another gives 1, and anything else gives 0. For none or three or more states,
        // 7 wins, then 6 with 2 gives 1, else 0. For example, {0,6} gives 1 and no entries gives
        // 0.
        if (estados.size() == 1)
            this.setEstado(estados.get(0));
        else if (estados.size() == 2) {
            if (estados.contains(new Integer(6)) && estados.contains(new Integer(2)))
                this.setEstado(2);
            else if (estados.contains(new Integer(7)))
                this.setEstado(7);
            else if (estados.contains(new Integer(6)) || estados.contains(new Integer(2)))
                this.setEstado(1);
            else
                this.setEstado(0);
        } else
            if (estados.contains(new Integer(7)))
                this.setEstado(7);
            else if (estados.contains(new Integer(6)) && estados.contains(new Integer(2)))
                this.setEstado(1);
            else
                this.setEstado(0);
        grupos.order();
        return grupos;
    }

    /**
     * A 2 or 6 on a matching item returns at once. A 0 is remembered and ends the scan of that
     * date entry only, and other states, including null, are ignored. With no 0 found, the result
     * is 7.
     */
    private Integer getEstadoForGrupoEcd(PrtGruposProtocoloData grupoEcd) {
        Integer estado = null;
        List<TrabalhadoresEcdsDatasData> marcacoes = this.fromTrabalhadoresEcdsDatas_trabalhadores_ecds_id();
        if (marcacoes != null)
            for (TrabalhadoresEcdsDatasData marcacao : marcacoes) {
                List<TrabalhadoresEcdData> ecds = marcacao.fromTrabalhadoresEcd_trabalhadores_ecds_datas_id();
                for (TrabalhadoresEcdData ecd : ecds)
                    if (ecd.toEcd_id() != null && grupoEcd.equals(ecd.toEcd_id().toGrupo_protocolo_id()))
                        if (!new Integer(2).equals(ecd.getEstado()) && !new Integer(6).equals(ecd.getEstado())) {
                            if (new Integer(0).equals(ecd.getEstado())) {
                                estado = ecd.getEstado();
                                break;
                            }
                        }
                        else
                            return ecd.getEstado();
            }
        return estado == null ? 7 : estado.intValue();
    }


}
