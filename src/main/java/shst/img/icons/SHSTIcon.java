/*
 * Registry of icon constants, grouped into nested classes, each tied to one resource folder. Each
 * group builds its paths by joining the shared root, its own subfolder and a file name, so
 * CLIENTES.CONTACTO1 is created from "shst/img/icons/clientes/contacto1.png". Every constant is a
 * static final EvoIcon. It is built during the static initialization of its nested class, which
 * the JVM runs the first time that class is used rather than when SHSTIcon itself loads.
 */
package shst.img.icons;

import com.evolute.ui.icon.EvoIcon;

public class SHSTIcon {

	/**
	 * Root prefix ending in a slash; every group BASE appends a folder that also ends in "/", so
	 * adding a bare file name gives a complete path.
	 */
	private static final String BASE = "shst/img/icons/";
	
	public static class CLIENTES {
		
		/**
		 * Shadows the outer BASE inside this class, so the unqualified BASE in the constants below
		 * resolves to the clientes folder.
		 */
		private static final String BASE = SHSTIcon.BASE + "clientes/";
		
		public static final EvoIcon CONTACTO1 = new EvoIcon(BASE + "contacto1.png");
		
		public static final EvoIcon CONTACTO2 = new EvoIcon(BASE + "contacto2.png");
		
		public static final EvoIcon CONTACTOS = new EvoIcon(BASE + "contactos.png");
		
		public static final EvoIcon DADOS = new EvoIcon(BASE + "dados.png");
		
		public static final EvoIcon DEFAULT = new EvoIcon(BASE + "default.png");
		
		public static final EvoIcon DOCUMENTOS = new EvoIcon(BASE + "documentos.png");
		
		public static final EvoIcon ESTABELECIMENTO = new EvoIcon(BASE + "estabelecimento.png");
		
		public static final EvoIcon FORMALIDADES = new EvoIcon(BASE + "formalidades.png");
		
		public static final EvoIcon MORADA = new EvoIcon(BASE + "morada.png");
		
		public static final EvoIcon PAGAMENTOS = new EvoIcon(BASE + "pagamentos.png");
		
		public static final EvoIcon PROTOCOLO = new EvoIcon(BASE + "protocolo.png");
		
		/**
		 * Referenced as SERVIVOS while its file is servicos.png; renaming the field means updating
		 * every caller that uses it.
		 */
		public static final EvoIcon SERVIVOS = new EvoIcon(BASE + "servicos.png");
		
		public static final EvoIcon TAREFAS = new EvoIcon(BASE + "tarefas.png");
		
		public static final EvoIcon TRABALHADOR = new EvoIcon(BASE + "trabalhador.png");
		
	}

	public static class LEMBRETES {

		/**
		 * Same pattern with the lembretes folder; REFRESH here and MEDICINA.REFRESH share a name
		 * but come from different folders, so callers need the group prefix to pick one.
		 */
		private static final String BASE = SHSTIcon.BASE + "lembretes/";
				
		public static final EvoIcon CHECK = new EvoIcon(BASE + "check.png");
		
		public static final EvoIcon DELETE = new EvoIcon(BASE + "delete.png");
	
		public static final EvoIcon REFRESH = new EvoIcon(BASE + "refresh.png");
		
	}
	
	public static class MAIL {
		
		/**
		 * All editor-style icons in this group come from the mail folder; a missing file shows up
		 * only when this class is first initialized.
		 */
		private static final String BASE = SHSTIcon.BASE + "mail/";
		
		public static final EvoIcon ARROW_DOWN = new EvoIcon(BASE + "arrow_down.png");
		
		public static final EvoIcon COLORWHEEL = new EvoIcon(BASE + "colorwheel.png");
		
		public static final EvoIcon COPY = new EvoIcon(BASE + "copy.png");
		
		public static final EvoIcon CUT = new EvoIcon(BASE + "cut.png");
		
		/**
		 * Named DELETE2 after its file delete2.png; it is unrelated to LEMBRETES.DELETE, which
		 * reads delete.png from another folder.
		 */
		public static final EvoIcon DELETE2 = new EvoIcon(BASE + "delete2.png");
		
		public static final EvoIcon FONT_BIGGER = new EvoIcon(BASE + "font_bigger.png");
		
		public static final EvoIcon FONT_SMALLER = new EvoIcon(BASE + "font_smaller.png");
		
		public static final EvoIcon FONT = new EvoIcon(BASE + "font.png");
		
		public static final EvoIcon MAIL_ATTACHMENT = new EvoIcon(BASE + "mail_attachment.png");
		
		public static final EvoIcon MAIL2 = new EvoIcon(BASE + "mail2.png");
		
		public static final EvoIcon PASTE = new EvoIcon(BASE + "paste.png");
		
		public static final EvoIcon TEXT_ALIGN_CENTER = new EvoIcon(BASE + "text_align_center.png");
		
		public static final EvoIcon TEXT_ALIGN_JUSTIFIED = new EvoIcon(BASE + "text_align_justified.png");
		
		public static final EvoIcon TEXT_ALIGN_LEFT = new EvoIcon(BASE + "text_align_left.png");
		
		public static final EvoIcon TEXT_ALIGN_RIGHT = new EvoIcon(BASE + "text_align_right.png");
		
		public static final EvoIcon TEXT_BOLD = new EvoIcon(BASE + "text_bold.png");
		
		public static final EvoIcon TEXT_ITALICS = new EvoIcon(BASE + "text_italics.png");
		
		public static final EvoIcon TEXT_UNDERLINED = new EvoIcon(BASE + "text_underlined.png");
		
	}
	
	public static class HS {
		
		/**
		 * A group with a single icon; add more constants here with the same BASE pattern.
		 */
		private static final String BASE = SHSTIcon.BASE + "hs/";
		
		/**
		 * Shares its name with MEDICINA.SEND_EMAIL but reads mail.png from the hs folder, so the
		 * two constants are separate images.
		 */
		public static final EvoIcon SEND_EMAIL = new EvoIcon(BASE + "mail.png");
		
	}
	
	public static class MEDICINA {
		
		/**
		 * Largest group; every constant below reads from the medicina folder.
		 */
		private static final String BASE = SHSTIcon.BASE + "medicina/";
		
		public static final EvoIcon SEND_EMAIL = new EvoIcon(BASE + "send_email.png");
		
		public static final EvoIcon ABRIR_FA = new EvoIcon(BASE + "abrir_fa.png");
		
		public static final EvoIcon ALTERAR_ESTADO = new EvoIcon(BASE + "alterar_estado.png");
		
		public static final EvoIcon ALTERAR_RESULTADO = new EvoIcon(BASE + "alterar_resultado.png");
		
		public static final EvoIcon ALTERAR_TIPO = new EvoIcon(BASE + "alterar_tipo.png");
		
		public static final EvoIcon CONSULTA = new EvoIcon(BASE + "consulta.png");
		
		public static final EvoIcon DESMARCAR = new EvoIcon(BASE + "desmarcar.png");
		
		public static final EvoIcon DOCTOR = new EvoIcon(BASE + "doctor.png");
		
		public static final EvoIcon ECD_CONSULTA = new EvoIcon(BASE + "ecd_consulta.png");
		
		public static final EvoIcon ECD = new EvoIcon(BASE + "ecd.png");
		
		public static final EvoIcon EDIT_MEDIC = new EvoIcon(BASE + "edit_medic.png");
		
		public static final EvoIcon EDITAR_IMPRESSAO = new EvoIcon(BASE + "editar_impressao.png");
		
		public static final EvoIcon FALTOU = new EvoIcon(BASE + "faltou.png");
		
		public static final EvoIcon IMPRIMIR_FA = new EvoIcon(BASE + "imprimir_fa.png");
		
		public static final EvoIcon IMPRIMIR = new EvoIcon(BASE + "imprimir.png");
		
		public static final EvoIcon MARCACAO = new EvoIcon(BASE + "marcacao.png");
		
		public static final EvoIcon MARCAR = new EvoIcon(BASE + "marcar.png");
		
		public static final EvoIcon NURSE2 = new EvoIcon(BASE + "nurse2.png");
		
		public static final EvoIcon PREENCHER_FICHAS = new EvoIcon(BASE + "preencher_fichas.png");
		
		public static final EvoIcon REALIZAR = new EvoIcon(BASE + "realizar.png");
		
		public static final EvoIcon REFRESH = new EvoIcon(BASE + "refresh.png");
		
		public static final EvoIcon SEARCH = new EvoIcon(BASE + "search.png");
		
		public static final EvoIcon SHST_DESMARCAR = new EvoIcon(BASE + "shst_desmarcar.png");
		
		/**
		 * This and SHST_DESMARCAR differ only in the letter case of their file names; on
		 * case-sensitive file systems and inside JAR files they resolve to two separate files.
		 */
		public static final EvoIcon SHST_DESMARCAR1 = new EvoIcon(BASE + "SHST_desmarcar.png");
		
		public static final EvoIcon STETHOSCOPE = new EvoIcon(BASE + "stethoscope.png");
		
		public static final EvoIcon TRABALHADOR_DESMARCAR = new EvoIcon(BASE + "trabalhador_desmarcar.png");
		
		public static final EvoIcon VER_FA = new EvoIcon(BASE + "ver_fa.png");
		
	}
	
	public static class LOGIN_WINDOW {
		
		/**
		 * This group reads from the "module/" folder rather than a folder named after the class.
		 */
		private static final String BASE = SHSTIcon.BASE + "module/";
		
		public static final EvoIcon ALTERAR_PASSWORD = new EvoIcon(BASE + "alterar_password.png");
		
		public static final EvoIcon CRIACAO_FICHA = new EvoIcon(BASE + "criacao_ficha.png");
		
		public static final EvoIcon FICHA = new EvoIcon(BASE + "ficha.png");
		
		public static final EvoIcon GESTAO_CLIENTES = new EvoIcon(BASE + "gestao_clientes.png");
		
		public static final EvoIcon IMPRESSAO_FICHA = new EvoIcon(BASE + "impressao_ficha.png");
		
		public static final EvoIcon IMPRESSAO_FICHA1 = new EvoIcon(BASE + "impressao_ficha1.png");
		
		/**
		 * LEMBRETES, MEDICINA and HS in this class are fields that share names with sibling nested
		 * classes; from outside, write SHSTIcon.LOGIN_WINDOW.LEMBRETES for this icon and
		 * SHSTIcon.LEMBRETES for the group.
		 */
		public static final EvoIcon LEMBRETES = new EvoIcon(BASE + "lembretes.png");
		
		public static final EvoIcon LISTAGENS = new EvoIcon(BASE + "listagens.png");
				
		public static final EvoIcon MAPA_HS = new EvoIcon(BASE + "mapa_hs.png");
		
		public static final EvoIcon MARCACAO_GRUPO = new EvoIcon(BASE + "marcacao_grupo.png");
		
		public static final EvoIcon MARCACAO_TRABALHADOR = new EvoIcon(BASE + "marcacao_trabalhador.png");
		
		public static final EvoIcon MEDICINA = new EvoIcon(BASE + "medicina.png");
		
		public static final EvoIcon PRESENCAS = new EvoIcon(BASE + "presencas.png");
		
		public static final EvoIcon PRESTADORES = new EvoIcon(BASE + "prestadores.png");
		
		public static final EvoIcon RELATORIO_ANUAL = new EvoIcon(BASE + "relatorio_anual.png");
		
		public static final EvoIcon UTILIZADORES = new EvoIcon(BASE + "utilizadores.png");

		/**
		 * GESTAO_UTILIZADORES and UTILIZADORES are distinct constants with different file names in
		 * the same folder.
		 */
		public static final EvoIcon GESTAO_UTILIZADORES = new EvoIcon(BASE + "gestao_utilizadores.png");
		
		public static final EvoIcon GESTAO_CURSOS = new EvoIcon(BASE + "gestao_cursos.png");
		
		public static final EvoIcon HS = new EvoIcon(BASE + "hs.png");

		public static final EvoIcon MARCACAO_HS = new EvoIcon(BASE + "marcacao_hs.png");
		
	}
	
}
