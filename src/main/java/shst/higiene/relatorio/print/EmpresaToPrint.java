/*
 * Carries company and establishment details and renders them as an "empresa" JDOM element. Six
 * children are always written, in a fixed order. The second acompanhante pair and the morada are
 * added only when their guards pass, so they may be missing from the output.
 */
package shst.higiene.relatorio.print;

import org.jdom.Element;

public class EmpresaToPrint implements PrintableInterface {
  protected String designacaoSocial;
  protected String logotipo;
  protected String estabelecimento;
  protected String actividade;
  protected String nomeAcompanhante;
  protected String funcaoAcompanhante;
  protected String nomeAcompanhante2;
  protected String funcaoAcompanhante2;
  protected String morada;

  /**
   * Stores all nine values exactly as given; none is checked here.
   */
  public EmpresaToPrint(String designacaoSocial, String logotipo, String estabelecimento, String actividade, String nomeAcompanhante, String funcaoAcompanhante, String nomeAcompanhante2, String funcaoAcompanhante2, String morada) {
    this.designacaoSocial = designacaoSocial;
    this.logotipo = logotipo;
    this.estabelecimento = estabelecimento;
    this.actividade = actividade;
    this.nomeAcompanhante = nomeAcompanhante;
    this.funcaoAcompanhante = funcaoAcompanhante;
    this.nomeAcompanhante2 = nomeAcompanhante2;
    this.funcaoAcompanhante2 = funcaoAcompanhante2;
    this.morada = morada;
  }

  public Element toJdomElement() throws Exception {
    Element empresaElement = new Element("empresa");
    Element designacaoSocialElement = new Element("designacao-social");
    designacaoSocialElement.setText(designacaoSocial);
    empresaElement.addContent(designacaoSocialElement);
    Element logotipoElement = new Element("logotipo");
    logotipoElement.setText(logotipo);
    empresaElement.addContent(logotipoElement);
    Element estabelecimentoElement = new Element("estabelecimento");
    estabelecimentoElement.setText(estabelecimento);
    empresaElement.addContent(estabelecimentoElement);
    Element actividadeElement = new Element("actividade");
    actividadeElement.setText(actividade);
    empresaElement.addContent(actividadeElement);
    Element nomeAcompanhanteElement = new Element("nome-acompanhante");
    nomeAcompanhanteElement.setText(nomeAcompanhante);
    empresaElement.addContent(nomeAcompanhanteElement);
    Element funcaoAcompanhanteElement = new Element("funcao-acompanhante");
    funcaoAcompanhanteElement.setText(funcaoAcompanhante);
    empresaElement.addContent(funcaoAcompanhanteElement);
    // Only nomeAcompanhante2 decides whether the second pair is written. A null or whitespace-only
    // name drops both elements, even if funcaoAcompanhante2 is set. A non-blank name writes
    // "funcao-acompanhante2" whatever funcaoAcompanhante2 holds.
    if (nomeAcompanhante2 != null && nomeAcompanhante2.trim().length() > 0) {
      Element nomeAcompanhante2Element = new Element("nome-acompanhante2");
      nomeAcompanhante2Element.setText(nomeAcompanhante2);
      empresaElement.addContent(nomeAcompanhante2Element);
      Element funcaoAcompanhante2Element = new Element("funcao-acompanhante2");
      funcaoAcompanhante2Element.setText(funcaoAcompanhante2);
      empresaElement.addContent(funcaoAcompanhante2Element);
    }
    // Unlike the second name, morada is only checked for null, so an empty string still yields an
    // empty "morada" element.
    if (morada != null) {
      Element moradaElement = new Element("morada");
      moradaElement.setText(morada);
      empresaElement.addContent(moradaElement);
    }
    return empresaElement;
  }
}
