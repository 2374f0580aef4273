/*
 * Maps each TIPO constant to a fixed integer id returned by getId; the ids are 5, 6 and 7, not the
 * ordinals 0 to 2.
 */
package shst.lembretes;

public interface LembretesConstants {

    public enum TIPO {

        TRABALHADOR(5),
        ESTABELECIMENTO(6),
        EMPRESA(7);

        TIPO(int id) {
            this.id = id;
        }

        private final int id;

        public int getId() {
            return id;
        }
    };
}
