/*
 * Holds an id, name and number as a table row. Column 0 shows the name, column 1 the number and
 * any other column null, while the id is read only through getID.
 */
package shst.ficha;

import com.evolute.utils.tables.ColumnizedObject;

public class MedicoColumnizedObject implements ColumnizedObject {

	final private Integer id;
	final private String nome;
	final private String numero;
	
	public MedicoColumnizedObject(Integer id, String nome, String numero){
		this.id = id;
		this.nome = nome;
		this.numero = numero;
	}
	
	public Object getValue(int col) {
		switch (col) {
		case 0:
			return this.nome;
		case 1:
			return this.numero;
		default:
			return null;
		}
	}
	
	public Integer getID() {
		return this.id;
	}

	
}
