<?xml version="1.0" encoding="UTF-8"?>
<!-- Plano de actuação (PlanoActuacaoToPrint): for each area, its risks and the measures of the plan with the postos where they apply. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/plano">
		<fo:root>
			<fo:layout-master-set>
				<fo:simple-page-master master-name="A4" page-height="29.7cm" page-width="21cm" margin="1.5cm">
					<fo:region-body margin-top="2.5cm" margin-bottom="1cm"/>
					<fo:region-before extent="2.2cm"/>
					<fo:region-after extent="0.8cm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="A4" font-family="Helvetica" font-size="10pt">
				<fo:static-content flow-name="xsl-region-before">
					<fo:block>
						<xsl:if test="string(empresa/logotipo)">
							<fo:external-graphic content-height="1.8cm" content-width="scale-to-fit" src="url('file:{empresa/logotipo}')"/>
						</xsl:if>
					</fo:block>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<fo:block text-align="right" font-size="8pt">Página <fo:page-number/></fo:block>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<fo:block font-size="14pt" font-weight="bold" text-align="center" space-after="0.5cm">Plano de Actuação</fo:block>
					<fo:block><fo:inline font-weight="bold">Empresa: </fo:inline><xsl:value-of select="empresa/designacao-social"/></fo:block>
					<fo:block><fo:inline font-weight="bold">Estabelecimento: </fo:inline><xsl:value-of select="empresa/estabelecimento"/></fo:block>
					<fo:block><fo:inline font-weight="bold">Data da avaliação: </fo:inline><xsl:apply-templates select="data-hs"/></fo:block>
					<fo:block><fo:inline font-weight="bold">Data do relatório: </fo:inline><xsl:apply-templates select="data-relatorio"/></fo:block>

					<fo:block font-weight="bold" font-size="12pt" space-before="0.6cm" space-after="0.2cm">Legislação aplicável</fo:block>
					<xsl:for-each select="legislacao-aplicavel/legislacao-geral/diploma">
						<fo:block start-indent="0.5cm">- <xsl:value-of select="."/></fo:block>
					</xsl:for-each>
					<xsl:for-each select="legislacao-aplicavel/legislacao-especifica">
						<fo:block font-style="italic" space-before="0.2cm"><xsl:value-of select="designacao"/></fo:block>
						<xsl:for-each select="diploma">
							<fo:block start-indent="0.5cm">- <xsl:value-of select="."/></fo:block>
						</xsl:for-each>
					</xsl:for-each>

					<xsl:for-each select="conclusoes/area">
						<fo:block font-weight="bold" space-before="0.5cm" space-after="0.2cm" keep-with-next="always"><xsl:value-of select="designacao"/></fo:block>
						<fo:table table-layout="fixed" width="100%" border="0.5pt solid black" font-size="9pt">
							<fo:table-column column-width="30%"/>
							<fo:table-column column-width="45%"/>
							<fo:table-column column-width="25%"/>
							<fo:table-header font-weight="bold" background-color="#DDDDDD">
								<fo:table-row>
									<xsl:call-template name="celula"><xsl:with-param name="texto">Risco</xsl:with-param></xsl:call-template>
									<xsl:call-template name="celula"><xsl:with-param name="texto">Medida</xsl:with-param></xsl:call-template>
									<xsl:call-template name="celula"><xsl:with-param name="texto">Postos de trabalho</xsl:with-param></xsl:call-template>
								</fo:table-row>
							</fo:table-header>
							<fo:table-body>
								<xsl:for-each select="risco/medida">
									<fo:table-row keep-together.within-page="always">
										<xsl:call-template name="celula"><xsl:with-param name="texto" select="../descricao"/></xsl:call-template>
										<xsl:call-template name="celula"><xsl:with-param name="texto" select="descricao"/></xsl:call-template>
										<fo:table-cell border="0.5pt solid black" padding="2pt">
											<fo:block/>
											<xsl:for-each select="posto"><fo:block><xsl:value-of select="designacao"/></fo:block></xsl:for-each>
										</fo:table-cell>
									</fo:table-row>
								</xsl:for-each>
							</fo:table-body>
						</fo:table>
					</xsl:for-each>

					<xsl:if test="string(observacoes-dl)">
						<fo:block space-before="0.5cm"><fo:inline font-weight="bold">Observações: </fo:inline><xsl:value-of select="observacoes-dl"/></fo:block>
					</xsl:if>
					<xsl:if test="string(observacoes-dns)">
						<fo:block space-before="0.2cm"><fo:inline font-weight="bold">Observações: </fo:inline><xsl:value-of select="observacoes-dns"/></fo:block>
					</xsl:if>

					<fo:table table-layout="fixed" width="100%" space-before="1cm" keep-together.within-page="always">
						<fo:table-column column-width="50%"/>
						<fo:table-column column-width="50%"/>
						<fo:table-body>
							<fo:table-row>
								<fo:table-cell><xsl:apply-templates select="tecnico-hs"/><fo:block/></fo:table-cell>
								<fo:table-cell><xsl:apply-templates select="tecnico-superior-hs"/><fo:block/></fo:table-cell>
							</fo:table-row>
						</fo:table-body>
					</fo:table>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template match="tecnico-hs | tecnico-superior-hs">
		<fo:block font-weight="bold">
			<xsl:choose>
				<xsl:when test="name() = 'tecnico-hs'">Técnico de H.S.</xsl:when>
				<xsl:otherwise>Técnico Superior de H.S.</xsl:otherwise>
			</xsl:choose>
		</fo:block>
		<xsl:if test="string(assinatura)">
			<fo:block><fo:external-graphic content-height="1.5cm" content-width="scale-to-fit" src="url('file:{assinatura}')"/></fo:block>
		</xsl:if>
		<fo:block><xsl:value-of select="nome"/></fo:block>
		<xsl:if test="string(cap)"><fo:block font-size="8pt">CAP: <xsl:value-of select="cap"/></fo:block></xsl:if>
	</xsl:template>

	<xsl:template match="data-hs | data-relatorio">
		<xsl:value-of select="concat(dia, ' de ', mes-extenso, ' de ', ano)"/>
	</xsl:template>

	<xsl:template name="celula">
		<xsl:param name="texto"/>
		<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="$texto"/></fo:block></fo:table-cell>
	</xsl:template>
</xsl:stylesheet>
