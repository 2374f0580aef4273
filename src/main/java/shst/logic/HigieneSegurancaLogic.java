/*
 * Static helpers over the default EvoDataProvider. They build Swing trees of catalogue data:
 * equipment, a company's or an establishment's areas with their postos, and risk themes with their
 * risks and measures. They also decide whether a report risk is rated and copy catalogue areas,
 * postos, risks and measures into a report's own tables. reverterRelatorio ties these together: it
 * deletes the report's current copies, builds an area tree for the establishment and copies each
 * posto's risks through addRiscoToRelatorioPosto. Queries made through list log any failure and
 * return an empty list, so those trees come back empty instead of throwing.
 */
package shst.logic;

import com.evolute.entity.ForeignKey;
import com.evolute.entity.ProviderRegistry;
import com.evolute.entity.evo.EvoDataException;
import com.evolute.entity.evo.EvoDataProvider;
import com.evolute.entity.evo.EvoJoinObject;
import com.evolute.utils.error.ErrorLogger;
import com.evolute.utils.sql.Expression;
import com.evolute.utils.sql.Field;
import com.evolute.utils.sql.expression.Par;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import shst.data.outer.EmpresasData;
import shst.data.outer.EstabelecimentosData;
import shst.data.outer.HsAreaData;
import shst.data.outer.HsEquipamentoData;
import shst.data.outer.HsPostoData;
import shst.data.outer.HsPostoEstabelecimentoData;
import shst.data.outer.HsPostoRiscoData;
import shst.data.outer.HsRelatorioAreaData;
import shst.data.outer.HsRelatorioData;
import shst.data.outer.HsRelatorioMedidaData;
import shst.data.outer.HsRelatorioPostoData;
import shst.data.outer.HsRelatorioPostoMedidaData;
import shst.data.outer.HsRelatorioPostoRiscoData;
import shst.data.outer.HsRelatorioRiscoData;
import shst.data.outer.HsRelatorioRiscoValorQualitativoData;
import shst.data.outer.HsRiscoData;
import shst.data.outer.HsRiscoEmpresaData;
import shst.data.outer.HsRiscoMedidaData;
import shst.data.outer.HsRiscoTemaData;
import shst.logic.node.AreaNode;
import shst.logic.node.NodeRisco;
import shst.logic.node.PostoNode;

/**
 * The hygiene and safety rules: the catalogue trees (risks, areas and posts, equipment) and the
 * copies of catalogue data that a report keeps.
 */
public class HigieneSegurancaLogic {

	/** Highest probability and severity of the risk matrix; both start at 1. */
	public static final int MAXIMO_PROBABILIDADE = 5;
	public static final int MAXIMO_SEVERIDADE = 5;

	private static EvoDataProvider getProvider() {
		return ProviderRegistry.getDefaultProvider();
	}

	/**
	 * On EvoDataException the error is logged and an empty list is returned, so callers cannot
	 * tell a failed query from one with no rows.
	 */
	private static <T> List<T> list(Class<T> cls, Expression where, String... orderBy) {
		try {
			return getProvider().listLoad(cls, where, orderBy, null);
		} catch (EvoDataException e) {
			ErrorLogger.logException(e);
			return new ArrayList<T>();
		}
	}

	/**
	 * Equipment not removed, sorted by type, brand and model.
	 */
	public static DefaultMutableTreeNode getEquipamentosTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// Equipment with any deleted_date is left out. Id is the last sort key, so items with
		// equal type, brand and model keep a fixed order.
		for (HsEquipamentoData equipamento : list(HsEquipamentoData.class, new Field("deleted_date").isEqual(null), "tipo", "marca", "modelo", "id")) {
			root.add(new DefaultMutableTreeNode(equipamento));
		}
		return root;
	}

	/**
	 * The company's areas and their posts, removed ones left out.
	 */
	public static DefaultMutableTreeNode getAreasTree(EmpresasData empresa) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		if (empresa != null) {
			// The list returned by the company data is sorted in place, by the data class's
			// natural ordering.
			List<HsAreaData> areas = empresa.fromHsArea_empresa_id();
			Collections.sort(areas);
			for (HsAreaData area : areas) {
				// A removed area is skipped together with all its postos. Within a kept area,
				// removed postos are skipped one by one.
				if (area.getDeleted_date() == null) {
					AreaNode areaNode = new AreaNode(area);
					List<HsPostoData> postos = area.fromHsPosto_area_id();
					Collections.sort(postos);
					for (HsPostoData posto : postos) {
						if (posto.getDeleted_date() == null) {
							areaNode.add(new PostoNode(posto));
						}
					}
					root.add(areaNode);
				}
			}
		}
		return root;
	}

	private static List<HsPostoData> getPostos(EstabelecimentosData estabelecimento) {
		List<HsPostoData> postos = new ArrayList<HsPostoData>();
		// A null establishment, or one with no id, gives an empty list.
		if (estabelecimento != null && estabelecimento.getId() != null) {
			for (HsPostoEstabelecimentoData rel : list(HsPostoEstabelecimentoData.class, new Field("estabelecimento_id").isEqual(estabelecimento.getId()), "id")) {
				HsPostoData posto = rel.toPosto_id();
				// The contains check drops repeated links to the same posto and relies on the data
				// class's equals. Removed postos are skipped.
				if (posto != null && posto.getDeleted_date() == null && !postos.contains(posto)) {
					postos.add(posto);
				}
			}
		}
		Collections.sort(postos);
		return postos;
	}

	/**
	 * The posts linked to the establishment, under their areas.
	 */
	public static DefaultMutableTreeNode getAreasTree(EstabelecimentosData estabelecimento) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		List<HsAreaData> areas = new ArrayList<HsAreaData>();
		List<AreaNode> nodes = new ArrayList<AreaNode>();
		// Postos arrive sorted, so they keep that order inside each area. An area gets its node
		// the first time one of its postos is seen.
		for (HsPostoData posto : getPostos(estabelecimento)) {
			HsAreaData area = posto.toArea_id();
			// A posto whose area is missing or removed is left out of the tree.
			if (area == null || area.getDeleted_date() != null) {
				continue;
			}
			int index = areas.indexOf(area);
			if (index < 0) {
				areas.add(area);
				nodes.add(new AreaNode(area));
				index = areas.size() - 1;
			}
			nodes.get(index).add(new PostoNode(posto));
		}
		// areas keeps first-seen order, which is also the index into nodes, so a sorted copy
		// drives the output while lookups still go through areas. For example, postos P1 (area B),
		// P2 (area A), P3 (area B) give areas [B, A] and nodes B{P1, P3}, A{P2}, and the tree
		// shows A and then B.
		List<HsAreaData> sorted = new ArrayList<HsAreaData>(areas);
		Collections.sort(sorted);
		for (HsAreaData area : sorted) {
			root.add(nodes.get(areas.indexOf(area)));
		}
		return root;
	}

	/**
	 * The posts linked to the establishment, as a flat list.
	 */
	public static DefaultMutableTreeNode getPostosTree(EstabelecimentosData estabelecimento) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		for (HsPostoData posto : getPostos(estabelecimento)) {
			root.add(new PostoNode(posto));
		}
		return root;
	}

	/**
	 * The whole risk catalogue: themes, their risks and the risks' measures.
	 */
	public static DefaultMutableTreeNode getRiscosTree() {
		return getRiscosTree(list(HsRiscoData.class, null, "description", "id"), true);
	}

	/**
	 * The risks linked to the company, grouped by theme as in the catalogue.
	 */
	public static DefaultMutableTreeNode getRiscosTree(EmpresasData empresa) {
		List<HsRiscoData> riscos = new ArrayList<HsRiscoData>();
		if (empresa != null) {
			for (HsRiscoEmpresaData rel : empresa.fromHsRiscoEmpresa_empresa_id()) {
				HsRiscoData risco = rel.toRisco_id();
				// A risk linked to the company more than once is added only once.
				if (risco != null && !riscos.contains(risco)) {
					riscos.add(risco);
				}
			}
			Collections.sort(riscos);
		}
		return getRiscosTree(riscos, false);
	}

	/**
	 * Themes are listed by description then id, and each risk goes under the node at its theme's
	 * index.
	 */
	private static DefaultMutableTreeNode getRiscosTree(List<HsRiscoData> riscos, boolean todosTemas) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		List<HsRiscoTemaData> temas = list(HsRiscoTemaData.class, null, "description", "id");
		List<DefaultMutableTreeNode> temaNodes = new ArrayList<DefaultMutableTreeNode>();
		for (HsRiscoTemaData tema : temas) {
			temaNodes.add(new DefaultMutableTreeNode(tema));
		}
		for (HsRiscoData risco : riscos) {
			// A risk with no tema_id, or with one that is not among the listed themes, is left out
			// of the tree.
			int index = risco.getTema_id() == null ? -1 : indexOfId(temas, risco.getTema_id());
			if (index >= 0) {
				NodeRisco riscoNode = new NodeRisco(risco);
				List<HsRiscoMedidaData> medidas = risco.fromHsRiscoMedida_risco_id();
				// The child nodes hold the HsRiscoMedidaData link objects, in the order the risk's
				// data returns them.
				for (HsRiscoMedidaData medida : medidas) {
					riscoNode.add(new DefaultMutableTreeNode(medida));
				}
				temaNodes.get(index).add(riscoNode);
			}
		}
		for (DefaultMutableTreeNode temaNode : temaNodes) {
			// The whole catalogue shows every theme; a company's tree only the themes it uses.
			if (todosTemas || temaNode.getChildCount() > 0) {
				root.add(temaNode);
			}
		}
		return root;
	}

	private static int indexOfId(List<HsRiscoTemaData> temas, Integer id) {
		for (int i = 0; i < temas.size(); i++) {
			if (id.equals(temas.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A report risk is filled in when it has a qualitative value, or a valid probability and a
	 * valid severity.
	 */
	public static boolean isRelatorioRiscoPreenchido(HsRelatorioPostoRiscoData risco) {
		// A qualitative value is enough on its own. Otherwise both scales must be in range:
		// probability 3 with severity 0 is not filled, because 0 is below 1.
		return risco != null && (risco.getValor_qualitativo_id() != null
				|| (isProbabilidadeValida(risco.getProbabilidade()) && isSeveridadeValida(risco.getSeveridade())));
	}

	public static boolean isProbabilidadeValida(Integer probabilidade) {
		// Valid values are 1 to MAXIMO_PROBABILIDADE inclusive, so 1 to 5; null is invalid.
		return probabilidade != null && probabilidade >= 1 && probabilidade <= MAXIMO_PROBABILIDADE;
	}

	public static boolean isSeveridadeValida(Integer severidade) {
		return severidade != null && severidade >= 1 && severidade <= MAXIMO_SEVERIDADE;
	}

	public static List<HsRelatorioRiscoValorQualitativoData> getAllValoresQualitativos() {
		return list(HsRelatorioRiscoValorQualitativoData.class, null, "id");
	}

	/**
	 * The catalogue risk that the report risk was copied from, or null.
	 */
	public static HsRiscoData findHsRiscoFor(HsRelatorioRiscoData relatorioRisco) {
		// This only follows the copy's risco_id link; no search is made.
		return relatorioRisco == null ? null : relatorioRisco.toRisco_id();
	}

	/**
	 * The post's copy of the catalogue risk with the given id, or null.
	 */
	public static HsRelatorioRiscoData getRelatorioRiscoData(HsRelatorioPostoData posto, Integer riscoId) throws Exception {
		// riscoId is compared with the copy's risco_id, which is the catalogue risk's id, not the
		// copy's own id. The first match found is returned.
		if (posto != null && riscoId != null) {
			for (HsRelatorioPostoRiscoData rel : posto.fromHsRelatorioPostoRisco_posto_id()) {
				HsRelatorioRiscoData risco = rel.toRisco_id();
				if (risco != null && riscoId.equals(risco.getRisco_id())) {
					return risco;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the catalogue risk and its measures into the report post. When the post already has
	 * a copy (old), the copy takes the catalogue's current texts: measures gone from the catalogue
	 * are marked removed and new ones are added.
	 */
	public static void addRiscoToRelatorioPosto(HsRiscoData risco, HsRelatorioRiscoData old, HsRelatorioPostoData posto) throws Exception {
		// When old is null, a new copy is made and linked to the catalogue risk. Otherwise old is
		// updated in place and keeps its existing links.
		HsRelatorioRiscoData relRisco = old;
		if (relRisco == null) {
			relRisco = new HsRelatorioRiscoData();
			relRisco.setToRisco_id(risco);
		}
		relRisco.setDescription(risco.getDescription());
		// The copy is saved before the posto link and the measure copies that point to it are
		// built.
		relRisco.save();
		// Only a new copy gets a posto link, so when old is given it must already be linked to
		// this posto.
		if (old == null) {
			HsRelatorioPostoRiscoData rel = new HsRelatorioPostoRiscoData();
			rel.setToPosto_id(posto);
			rel.setToRisco_id(relRisco);
			rel.save();
		}
		// A new copy has no measures yet, so there is nothing to match against.
		List<HsRelatorioMedidaData> copias = old == null ? new ArrayList<HsRelatorioMedidaData>() : relRisco.fromHsRelatorioMedida_risco_id();
		List<Integer> medidaIds = new ArrayList<Integer>();
		for (HsRiscoMedidaData riscoMedida : risco.fromHsRiscoMedida_risco_id()) {
			// Catalogue links with no measure are skipped, and their ids are not added to
			// medidaIds.
			if (riscoMedida.toMedida_id() == null) {
				continue;
			}
			Integer medidaId = riscoMedida.toMedida_id().getId();
			medidaIds.add(medidaId);
			HsRelatorioMedidaData copia = null;
			// If more than one copy has the same medida_id, the last one in the list is used.
			for (HsRelatorioMedidaData c : copias) {
				if (medidaId.equals(c.getMedida_id())) {
					copia = c;
				}
			}
			boolean nova = copia == null;
			if (nova) {
				copia = new HsRelatorioMedidaData();
				copia.setToRisco_id(relRisco);
				copia.setToMedida_id(riscoMedida.toMedida_id());
			}
			// The texts are refreshed from the catalogue, and deleted_date is cleared, which
			// brings back a copy that had been marked removed.
			copia.setDescription(riscoMedida.toMedida_id().getDescription());
			copia.setRequesitos_legais(riscoMedida.toMedida_id().getRequesitos_legais());
			copia.setDeleted_date(null);
			copia.save();
			// Only newly created measure copies get a posto link, which starts with
			// is_plano_actuacao false.
			if (nova) {
				HsRelatorioPostoMedidaData rel = new HsRelatorioPostoMedidaData();
				rel.setToPosto_id(posto);
				rel.setToMedida_id(copia);
				rel.setIs_plano_actuacao(false);
				rel.save();
			}
		}
		// A copy whose catalogue measure is no longer listed gets deleted_date set to now. Copies
		// with no medida_id, or already removed, are left alone. For example, catalogue measures
		// {1, 2} with copies {1, 3} mean 1 is updated, 2 is added and linked, and 3 is marked
		// removed.
		for (HsRelatorioMedidaData copia : copias) {
			if (copia.getMedida_id() != null && !medidaIds.contains(copia.getMedida_id()) && copia.getDeleted_date() == null) {
				copia.setDeleted_date(new Date());
				copia.save();
			}
		}
	}

	/**
	 * One row per risk of the post and measure of that risk (the measure null when the risk has
	 * none), the rows of each risk together.
	 */
	public static List<EvoJoinObject> getRelatorioMedidasForPosto(HsRelatorioPostoData posto) throws Exception {
		// Outer joins keep a risk that has no measures, with null measure columns, and a measure
		// that has no posto link.
		ForeignKey toMedida = new ForeignKey(HsRelatorioPostoRiscoData.class, "hs_relatorio_posto_risco.risco_id",
				HsRelatorioMedidaData.class, "hs_relatorio_medida.risco_id");
		toMedida.setJoin(ForeignKey.JOIN.OUTER);
		ForeignKey toPostoMedida = new ForeignKey(HsRelatorioMedidaData.class, "hs_relatorio_medida.id",
				HsRelatorioPostoMedidaData.class, "hs_relatorio_posto_medida.medida_id");
		toPostoMedida.setJoin(ForeignKey.JOIN.OUTER);
		List<ForeignKey> path = new ArrayList<ForeignKey>();
		path.add(toMedida);
		path.add(toPostoMedida);
		// Par keeps the OR grouped, so the whole of it is ANDed with the posto filter. Rows with
		// no posto-measure link are kept, while rows linked only to another posto are dropped.
		Expression where = new Field("hs_relatorio_posto_risco.posto_id").isEqual(posto.getId())
				.and(new Par(new Field("hs_relatorio_posto_medida.id").isEqual(null)
						.or(new Field("hs_relatorio_posto_medida.posto_id").isEqual(posto.getId()))));
		// Ordering by the risk link id first puts all the rows of one risk next to each other.
		return getProvider().listLoad(path, where, new String[] { "hs_relatorio_posto_risco.id", "hs_relatorio_posto_medida.id" });
	}

	/**
	 * Rebuilds the report's areas, posts, risks and measures from the establishment's current
	 * posts and their risks. What the report held before is removed.
	 */
	public static void reverterRelatorio(HsRelatorioData relatorio) {
		try {
			// With no visit there is no establishment to rebuild from, so the report is left
			// unchanged.
			if (relatorio == null || relatorio.toMarcacao_id() == null) {
				return;
			}
			EstabelecimentosData estabelecimento = relatorio.toMarcacao_id().toEstabelecimento_id();
			for (HsRelatorioAreaData area : relatorio.fromHsRelatorioArea_relatorio_id()) {
				for (HsRelatorioPostoData posto : area.fromHsRelatorioPosto_area_id()) {
					for (HsRelatorioPostoRiscoData rel : posto.fromHsRelatorioPostoRisco_posto_id()) {
						HsRelatorioRiscoData risco = rel.toRisco_id();
						// Each risk link is deleted before the risk copy it points to, and each
						// area is deleted after its postos' risks.
						rel.delete();
						if (risco != null) {
							risco.delete();
						}
					}
				}
				area.delete();
			}
			// The tree comes from the establishment's current, non-removed posto links, sorted by
			// area. Each area's position a becomes its ordem, which VerAreasRelatorioPanel sorts
			// on.
			DefaultMutableTreeNode areas = getAreasTree(estabelecimento);
			for (int a = 0; a < areas.getChildCount(); a++) {
				AreaNode areaNode = (AreaNode) areas.getChildAt(a);
				HsAreaData area = (HsAreaData) areaNode.getUserObject();
				HsRelatorioAreaData relArea = new HsRelatorioAreaData();
				relArea.setToRelatorio_id(relatorio);
				relArea.setToArea_id(area);
				relArea.setDescription(area.getDescription());
				relArea.setOrdem(a);
				relArea.save();
				for (int p = 0; p < areaNode.getChildCount(); p++) {
					HsPostoData posto = (HsPostoData) ((PostoNode) areaNode.getChildAt(p)).getUserObject();
					HsRelatorioPostoData relPosto = new HsRelatorioPostoData();
					relPosto.setToArea_id(relArea);
					relPosto.setToPosto_id(posto);
					relPosto.setDescription(posto.getDescription());
					// is_principal is copied as is; RelatorioPrintDataProvider prints principal
					// postos first and marks them as generic.
					relPosto.setIs_principal(posto.getIs_principal());
					relPosto.save();
					List<HsPostoRiscoData> riscos = posto.fromHsPostoRisco_posto_id();
					// The posto's risk links are sorted in place by their natural ordering before
					// they are copied.
					Collections.sort(riscos);
					for (HsPostoRiscoData rel : riscos) {
						if (rel.toRisco_id() != null) {
							// Passing null for old gives each risk a fresh copy, with its measures
							// and their posto links.
							addRiscoToRelatorioPosto(rel.toRisco_id(), null, relPosto);
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged, and the rebuild stops where it failed; the method itself
			// never throws.
			ErrorLogger.logException(e);
		}
	}
}
