/*
 * Holds the fixed labels and numeric codes of worker appointments. The string arrays are read with
 * a state number as the index. Each enum pairs a stored number, returned by getID, with the label
 * its toString gives, so a Swing list or combo box of enum values shows the labels.
 */
package shst;

/**
 * Labels and codes of the worker appointments (marcacoes_trabalhador): states, motives and
 * contract kinds.
 */
public interface MedicinaConstants
{
    /**
     * Indexed by consultation state: 0 is "Por realizar", 2 is "Realizada" and 5 is "Faltou",
     * matching the ids of MARCACAO_ESTADO. Index 1 holds null.
     */
    String[] ESTADOS_CONSULTA_STR = {
        "Por realizar",
        null,
        "Realizada",
        "Desmarcada pelo trabalhador",
        "Desmarcada pela SHST",
        "Faltou"
    };

    /**
     * Indexed by exam state, 0 to 7. States 6 and 7 have no matching MARCACAO_ESTADO value.
     */
    String[] ESTADOS_EXAME_STR = {
        "Por realizar",
        "Parcialmente realizados",
        "Realizados",
        "Desmarcados pelo trabalhador",
        "Desmarcados pela SHST",
        "Faltou",
        "Enviados para exames",
        "Cancelados"
    };

    Integer MOTIVO_PERIODICO_INTEGER = 2;
    Integer MOTIVO_OCASIONAL_INTEGER = 3;
    Integer MOTIVO_PERIODICO_INICIAL_INTEGER = 5;

    Integer SUB_MOTIVO_APOS_DOENCA_INTEGER = 1;
    Integer SUB_MOTIVO_APOS_ACIDENTE_INTEGER = 2;
    Integer SUB_MOTIVO_PEDIDO_TRABALHADOR_INTEGER = 3;
    Integer SUB_MOTIVO_PEDIDO_SERVICO_INTEGER = 4;
    Integer SUB_MOTIVO_MUDANCA_FUNCAO_INTEGER = 5;
    Integer SUB_MOTIVO_ALTERACAO_CONDICOES_INTEGER = 6;
    Integer SUB_MOTIVO_OUTRO_INTEGER = 7;

    enum CONTRATO { MEDICINA, HIGIENE_E_SEGURANCA }

    enum MOTIVO {
        MOTIVO_ADMISSAO(1, "Admissão"),
        /**
         * These ids come from the Integer constants above, so MOTIVO_PERIODICO.getID() is 2, the
         * same as MOTIVO_PERIODICO_INTEGER. Only admission uses a literal, 1.
         */
        MOTIVO_PERIODICO(MOTIVO_PERIODICO_INTEGER, "Periódico"),
        MOTIVO_PERIODICO_INICIAL(MOTIVO_PERIODICO_INICIAL_INTEGER, "Periódico inicial"),
        MOTIVO_OCASIONAL(MOTIVO_OCASIONAL_INTEGER, "Ocasional");

        private final Integer id;
        private final String label;

        MOTIVO(Integer id, String label) {
            this.id = id;
            this.label = label;
        }

        public Integer getID() {
            return id;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    enum MARCACAO_ESTADO {
        POR_REALIZAR(0, "Por realizar"),
        PARCIALMENTE_REALIZADA(1, "Parcialmente realizada"),
        REALIZADA(2, "Realizada"),
        DESMARCADA_TRABALHADOR(3, "Desmarcada pelo trabalhador"),
        DESMARCADA_SHST(4, "Desmarcada pela SHST"),
        FALTOU(5, "Faltou");

        private final Integer id;
        private final String label;

        MARCACAO_ESTADO(Integer id, String label) {
            this.id = id;
            this.label = label;
        }

        public Integer getID() {
            return id;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
