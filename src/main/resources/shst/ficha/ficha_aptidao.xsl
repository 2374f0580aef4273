<?xml version="1.0" encoding="UTF-8"?>
<!-- The fitness certificate ("Ficha de Aptidão") on one A4 page, from the XML that FichaWindow builds. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">

	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/fichaAptidao">
		<fo:root font-family="Helvetica" font-size="9pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-width="210mm" page-height="297mm" margin="15mm">
					<fo:region-body/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4">
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="14pt" font-weight="bold" text-align="center" space-after="2mm">FICHA DE APTIDÃO</fo:block>
					<fo:block text-align="center" space-after="5mm">(Exames de Saúde no Trabalho)</fo:block>

					<xsl:apply-templates select="empresa"/>
					<xsl:apply-templates select="trabalhador"/>
					<xsl:apply-templates select="exame"/>
					<xsl:apply-templates select="medico"/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template name="titulo">
		<xsl:param name="texto"/>
		<fo:block font-weight="bold" background-color="#DDDDDD" padding="1mm" space-before="4mm" space-after="1mm"><xsl:value-of select="$texto"/></fo:block>
	</xsl:template>

	<!-- A labelled value on its own line; an empty value leaves a line to fill by hand. -->
	<xsl:template name="campo">
		<xsl:param name="nome"/>
		<xsl:param name="valor"/>
		<fo:block space-after="1.5mm">
			<fo:inline font-weight="bold"><xsl:value-of select="$nome"/>: </fo:inline>
			<xsl:choose>
				<xsl:when test="normalize-space($valor) != ''"><xsl:value-of select="$valor"/></xsl:when>
				<xsl:otherwise><fo:leader leader-pattern="rule" leader-length="35mm"/></xsl:otherwise>
			</xsl:choose>
		</fo:block>
	</xsl:template>

	<!-- A list of choices, each with a box that holds an X when chosen. -->
	<xsl:template match="opcao">
		<fo:inline padding-end="6mm">
			<fo:inline font-family="Courier" font-weight="bold">
				<xsl:choose>
					<xsl:when test="@seleccionada = 'y'">[X]</xsl:when>
					<xsl:otherwise>[&#160;]</xsl:otherwise>
				</xsl:choose>
			</fo:inline>
			<xsl:text> </xsl:text><xsl:value-of select="."/>
		</fo:inline>
	</xsl:template>

	<xsl:template match="empresa">
		<xsl:call-template name="titulo"><xsl:with-param name="texto">EMPRESA</xsl:with-param></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Designação social</xsl:with-param><xsl:with-param name="valor" select="designacao_social"/></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Estabelecimento</xsl:with-param><xsl:with-param name="valor" select="estabelecimento"/></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Morada</xsl:with-param><xsl:with-param name="valor" select="morada"/></xsl:call-template>
		<fo:block space-after="1.5mm"><fo:inline font-weight="bold">Serviço de Saúde: </fo:inline><xsl:apply-templates select="servico_saude/opcao"/></fo:block>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Designação do serviço</xsl:with-param><xsl:with-param name="valor" select="servico_saude_designacao"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="trabalhador">
		<xsl:call-template name="titulo"><xsl:with-param name="texto">TRABALHADOR</xsl:with-param></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Nome</xsl:with-param><xsl:with-param name="valor" select="nome"/></xsl:call-template>
		<fo:table table-layout="fixed" width="100%">
			<fo:table-column column-width="50%"/>
			<fo:table-column column-width="50%"/>
			<fo:table-body>
				<fo:table-row>
					<fo:table-cell>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Sexo</xsl:with-param><xsl:with-param name="valor" select="sexo"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Data de nascimento</xsl:with-param><xsl:with-param name="valor" select="data_nascimento"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Nacionalidade</xsl:with-param><xsl:with-param name="valor" select="nacionalidade"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">B.I.</xsl:with-param><xsl:with-param name="valor" select="bi"/></xsl:call-template>
					</fo:table-cell>
					<fo:table-cell>
						<xsl:call-template name="campo"><xsl:with-param name="nome">N.º mecanográfico</xsl:with-param><xsl:with-param name="valor" select="numero_mecanografico"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Data de admissão</xsl:with-param><xsl:with-param name="valor" select="data_admissao"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Categoria profissional</xsl:with-param><xsl:with-param name="valor" select="categoria"/></xsl:call-template>
						<xsl:call-template name="campo"><xsl:with-param name="nome">Local de trabalho</xsl:with-param><xsl:with-param name="valor" select="local_trabalho"/></xsl:call-template>
					</fo:table-cell>
				</fo:table-row>
			</fo:table-body>
		</fo:table>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Função proposta</xsl:with-param><xsl:with-param name="valor" select="funcao_proposta"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="exame">
		<xsl:call-template name="titulo"><xsl:with-param name="texto">EXAME DE SAÚDE</xsl:with-param></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Data do exame</xsl:with-param><xsl:with-param name="valor" select="data"/></xsl:call-template>
		<fo:block space-after="1.5mm"><fo:inline font-weight="bold">Tipo de exame: </fo:inline><xsl:apply-templates select="motivo/opcao"/></fo:block>

		<xsl:call-template name="titulo"><xsl:with-param name="texto">RESULTADO</xsl:with-param></xsl:call-template>
		<fo:block space-after="1.5mm"><xsl:apply-templates select="resultado/opcao"/></fo:block>

		<xsl:call-template name="titulo"><xsl:with-param name="texto">OUTRAS RECOMENDAÇÕES</xsl:with-param></xsl:call-template>
		<fo:block block-progression-dimension.minimum="12mm" border="0.5pt solid black" padding="1mm" space-after="1.5mm" linefeed-treatment="preserve"><xsl:value-of select="recomendacoes"/>&#160;</fo:block>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Próximo exame</xsl:with-param><xsl:with-param name="valor" select="proximo_exame"/></xsl:call-template>

		<xsl:call-template name="titulo"><xsl:with-param name="texto">OBSERVAÇÕES</xsl:with-param></xsl:call-template>
		<fo:block block-progression-dimension.minimum="8mm" border="0.5pt solid black" padding="1mm" linefeed-treatment="preserve"><xsl:value-of select="observacoes"/>&#160;</fo:block>
	</xsl:template>

	<xsl:template match="medico">
		<xsl:call-template name="titulo"><xsl:with-param name="texto">MÉDICO DO TRABALHO</xsl:with-param></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Nome</xsl:with-param><xsl:with-param name="valor" select="nome"/></xsl:call-template>
		<xsl:call-template name="campo"><xsl:with-param name="nome">Cédula profissional n.º</xsl:with-param><xsl:with-param name="valor" select="numero"/></xsl:call-template>
		<fo:table table-layout="fixed" width="100%" space-before="10mm">
			<fo:table-column column-width="50%"/>
			<fo:table-column column-width="50%"/>
			<fo:table-body>
				<fo:table-row>
					<fo:table-cell padding-end="5mm">
						<fo:block><fo:leader leader-pattern="rule" leader-length="70mm"/></fo:block>
						<fo:block text-align="center">Assinatura do médico</fo:block>
					</fo:table-cell>
					<fo:table-cell padding-start="5mm">
						<fo:block><fo:leader leader-pattern="rule" leader-length="70mm"/></fo:block>
						<fo:block text-align="center">Tomei conhecimento (o trabalhador)</fo:block>
					</fo:table-cell>
				</fo:table-row>
			</fo:table-body>
		</fo:table>
	</xsl:template>

</xsl:stylesheet>
