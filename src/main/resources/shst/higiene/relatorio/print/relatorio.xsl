<?xml version="1.0" encoding="UTF-8"?>
<!-- Relatório de avaliação de riscos laborais (RelatorioToPrint): identification, legislation, standards, equipment, conclusions by area and posto, signatures. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/relatorio">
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
					<fo:block font-size="14pt" font-weight="bold" text-align="center" space-after="0.5cm">Relatório de Avaliação de Riscos Laborais</fo:block>
					<fo:block font-weight="bold" text-align="center" space-after="0.5cm">Avaliação <xsl:value-of select="tipo-avaliacao-camel"/></fo:block>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Empresa</xsl:with-param><xsl:with-param name="valor" select="empresa/designacao-social"/></xsl:call-template>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Estabelecimento</xsl:with-param><xsl:with-param name="valor" select="empresa/estabelecimento"/></xsl:call-template>
					<xsl:if test="empresa/morada">
						<xsl:call-template name="linha"><xsl:with-param name="nome">Morada</xsl:with-param><xsl:with-param name="valor" select="empresa/morada"/></xsl:call-template>
					</xsl:if>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Actividade</xsl:with-param><xsl:with-param name="valor" select="empresa/actividade"/></xsl:call-template>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Data da avaliação</xsl:with-param><xsl:with-param name="valor"><xsl:apply-templates select="data-hs"/></xsl:with-param></xsl:call-template>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Data do relatório</xsl:with-param><xsl:with-param name="valor"><xsl:apply-templates select="data-relatorio"/></xsl:with-param></xsl:call-template>
					<xsl:if test="data-proxima-hs">
						<xsl:call-template name="linha"><xsl:with-param name="nome">Próxima avaliação</xsl:with-param><xsl:with-param name="valor"><xsl:apply-templates select="data-proxima-hs"/></xsl:with-param></xsl:call-template>
					</xsl:if>
					<xsl:call-template name="linha"><xsl:with-param name="nome">Acompanhante</xsl:with-param><xsl:with-param name="valor" select="concat(empresa/nome-acompanhante, ' (', empresa/funcao-acompanhante, ')')"/></xsl:call-template>
					<xsl:if test="empresa/nome-acompanhante2">
						<xsl:call-template name="linha"><xsl:with-param name="nome">Acompanhante</xsl:with-param><xsl:with-param name="valor" select="concat(empresa/nome-acompanhante2, ' (', empresa/funcao-acompanhante2, ')')"/></xsl:call-template>
					</xsl:if>
					<xsl:if test="texto-funcionarios">
						<fo:block space-before="0.4cm"><xsl:value-of select="texto-funcionarios"/></fo:block>
					</xsl:if>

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

					<fo:block font-weight="bold" font-size="12pt" space-before="0.6cm" space-after="0.2cm">Normalização aplicável</fo:block>
					<xsl:if test="normalizacao-aplicavel/normalizacao-portuguesa/norma">
						<fo:block font-style="italic">Normas portuguesas</fo:block>
						<xsl:for-each select="normalizacao-aplicavel/normalizacao-portuguesa/norma">
							<fo:block start-indent="0.5cm">- <xsl:value-of select="."/></fo:block>
						</xsl:for-each>
					</xsl:if>
					<xsl:if test="normalizacao-aplicavel/normalizacao-internacional/norma">
						<fo:block font-style="italic">Normas internacionais</fo:block>
						<xsl:for-each select="normalizacao-aplicavel/normalizacao-internacional/norma">
							<fo:block start-indent="0.5cm">- <xsl:value-of select="."/></fo:block>
						</xsl:for-each>
					</xsl:if>

					<fo:block font-weight="bold" font-size="12pt" space-before="0.6cm" space-after="0.2cm">Equipamentos de medição</fo:block>
					<xsl:for-each select="equipamentos/equipamento">
						<fo:block start-indent="0.5cm">- <xsl:value-of select="."/></fo:block>
					</xsl:for-each>

					<xsl:if test="conclusoes">
						<fo:block font-weight="bold" font-size="12pt" space-before="0.6cm" space-after="0.2cm" break-before="page">Conclusões</fo:block>
						<xsl:for-each select="conclusoes/area">
							<fo:block font-weight="bold" space-before="0.4cm" keep-with-next="always"><xsl:value-of select="designacao"/></fo:block>
							<xsl:for-each select="posto">
								<fo:block font-style="italic" space-before="0.2cm" keep-with-next="always"><xsl:value-of select="designacao"/></fo:block>
								<xsl:if test="risco">
									<fo:table table-layout="fixed" width="100%" border="0.5pt solid black" font-size="9pt">
										<fo:table-column column-width="30%"/>
										<fo:table-column column-width="6%"/>
										<fo:table-column column-width="6%"/>
										<fo:table-column column-width="8%"/>
										<fo:table-column column-width="50%"/>
										<fo:table-header font-weight="bold" background-color="#DDDDDD">
											<fo:table-row>
												<xsl:call-template name="celula"><xsl:with-param name="texto">Risco</xsl:with-param></xsl:call-template>
												<xsl:call-template name="celula"><xsl:with-param name="texto">S</xsl:with-param></xsl:call-template>
												<xsl:call-template name="celula"><xsl:with-param name="texto">P</xsl:with-param></xsl:call-template>
												<xsl:call-template name="celula"><xsl:with-param name="texto">Valor</xsl:with-param></xsl:call-template>
												<xsl:call-template name="celula"><xsl:with-param name="texto">Medidas / Requisitos legais</xsl:with-param></xsl:call-template>
											</fo:table-row>
										</fo:table-header>
										<fo:table-body>
											<xsl:for-each select="risco">
												<fo:table-row keep-together.within-page="always">
													<xsl:call-template name="celula"><xsl:with-param name="texto" select="descricao"/></xsl:call-template>
													<xsl:call-template name="celula"><xsl:with-param name="texto" select="severidade"/></xsl:call-template>
													<xsl:call-template name="celula"><xsl:with-param name="texto" select="probabilidade"/></xsl:call-template>
													<xsl:call-template name="celula"><xsl:with-param name="texto" select="normalize-space(concat(valor-numerico, ' ', valor-qualitativo))"/></xsl:call-template>
													<fo:table-cell border="0.5pt solid black" padding="2pt">
														<fo:block/>
														<xsl:for-each select="medida">
															<fo:block><xsl:value-of select="descricao"/></fo:block>
															<xsl:if test="string(requisitos-legais)">
																<fo:block font-style="italic" start-indent="0.3cm" space-after="2pt"><xsl:value-of select="requisitos-legais"/></fo:block>
															</xsl:if>
														</xsl:for-each>
													</fo:table-cell>
												</fo:table-row>
											</xsl:for-each>
										</fo:table-body>
									</fo:table>
								</xsl:if>
							</xsl:for-each>
						</xsl:for-each>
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
		<xsl:if test="string(formacao)"><fo:block font-size="8pt"><xsl:value-of select="formacao"/></fo:block></xsl:if>
	</xsl:template>

	<xsl:template match="data-hs | data-relatorio | data-proxima-hs">
		<xsl:value-of select="concat(dia, ' de ', mes-extenso, ' de ', ano)"/>
	</xsl:template>

	<xsl:template name="linha">
		<xsl:param name="nome"/>
		<xsl:param name="valor"/>
		<fo:block><fo:inline font-weight="bold"><xsl:value-of select="$nome"/>: </fo:inline><xsl:value-of select="$valor"/></fo:block>
	</xsl:template>

	<xsl:template name="celula">
		<xsl:param name="texto"/>
		<fo:table-cell border="0.5pt solid black" padding="2pt"><fo:block><xsl:value-of select="$texto"/></fo:block></fo:table-cell>
	</xsl:template>
</xsl:stylesheet>
